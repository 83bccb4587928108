// Stand-in for Minecraft's ItemInteractionResult: the outcome of a block's useItemOn.
package net.minecraft.world;

public enum ItemInteractionResult {
    /**
     * Lacks the game's CONSUME_PARTIAL and FAIL constants.
     */
    SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION, SKIP_DEFAULT_BLOCK_INTERACTION;

    public boolean consumesAction() {
        return result().consumesAction();
    }

    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            case CONSUME -> InteractionResult.CONSUME;
            default -> InteractionResult.PASS;
        };
    }
}
