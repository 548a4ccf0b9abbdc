// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SignBlockEntity: a sign's front text (back text is only recorded).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StandInLog;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();

    public SignBlockEntity(BlockPos pos) { super(pos); }
    public SignText getFrontText() { return frontText; }
    public boolean setText(SignText text, boolean front) {
        // Back text is only logged, never kept, and this always returns true, unlike Minecraft.
        if (front) frontText = text;
        StandInLog.record("sign " + getBlockPos() + " " + (front ? "front" : "back") + ": "
                + text.getMessage(0, false).getString() + " | " + text.getMessage(1, false).getString() + " | " + text.getMessage(2, false).getString() + " | " + text.getMessage(3, false).getString());
        return true;
    }
}
