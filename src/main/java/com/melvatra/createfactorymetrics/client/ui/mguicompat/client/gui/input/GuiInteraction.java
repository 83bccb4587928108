package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input;

/**
 * テキスト入力など、マウスフォーカスに依存する操作の共通オプション。
 */
public interface GuiInteraction {
    /**
     * A no-op by default, so parts without focus need not implement it.
     */
    default void blur() {}

    /**
     * 兄弟ウィジェットのサブツリーが {@link #mouseClicked(double, double, int)} で
     * マウスを消費したあとに呼ばれる。既定では通常の {@link #blur()} と同じ。
     * テキスト編集等で「クリックで確定・フォーカス解除しない」場合のみ override する。
     */
    default void onPeerClicked(GuiInteraction active) {
        blur();
    }

    /**
     * 共通 blur。常に {@link #blur()} を呼ぶ。
     * {@link #onPeerClicked} を override するインタラクティブ部品も、グローバルな blur 時は解除する。
     */
    default void onGlobalBlur() {
        blur();
    }

    /**
     * Each input default returns false, meaning the event is left unconsumed.
     */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    default boolean keyPressed(int key, int scanCode, int modifiers) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        return false;
    }
}
