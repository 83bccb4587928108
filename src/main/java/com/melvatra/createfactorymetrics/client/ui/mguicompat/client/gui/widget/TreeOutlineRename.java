package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import org.jetbrains.annotations.Nullable;

/**
 * 树内就地重命名钩子。
 */
public interface TreeOutlineRename {

    /** 返回编辑初始文本；为 null 表示该行不编辑。 */
    @Nullable
    String renameSeed(String rowId);

    /** 写回新名称。 */
    void commitRename(String rowId, String newName);
}
