/*
 * Attaches a persistent CompoundTag to each server player through PersistentDataHolder. It saves
 * the tag under the "cosmichorror" key, merges it back on load, and carries it to the new player
 * object in restoreFrom.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.util.PersistentDataHolder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public class ServerPlayerEntityMixin implements PersistentDataHolder {

    @Unique
    private CompoundTag cosmichorror$persistentData;

    @Override
    public CompoundTag cosmichorror$getPersistentData() {
        // Created lazily, so players without mod data carry no tag until something asks for it.
        if (this.cosmichorror$persistentData == null) {
            this.cosmichorror$persistentData = new CompoundTag();
        }

        return this.cosmichorror$persistentData;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void cosmichorror$writeData(ValueOutput output, CallbackInfo ci) {
        // An empty tag is not written, so untouched players get no "cosmichorror" entry in their
        // save.
        if(!this.cosmichorror$getPersistentData().isEmpty())
            output.store("cosmichorror", CompoundTag.CODEC, this.cosmichorror$getPersistentData());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void cosmichorror$readData(ValueInput input, CallbackInfo ci) {
        // Stored keys are merged into the current tag, overwriting same-named keys and leaving any
        // others in place.
        input.read("cosmichorror", CompoundTag.CODEC).ifPresent(stored -> {
            for (String key : stored.keySet()) {
                this.cosmichorror$getPersistentData().put(key, stored.get(key));
            }
        });
    }

    /**
     * The only keys that survive a death respawn.
     */
    private static final String[] cosmichorror$PERMANENT = {
            "awareness",
            "book_given",
            "void_shrine_found"
    };

    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void cosmichorror$copyData(ServerPlayer oldPlayer, boolean alive, CallbackInfo ci) {
        CompoundTag previous = ((PersistentDataHolder) oldPlayer).cosmichorror$getPersistentData();
        // Taking the key set as an array snapshots it before copying. On a death respawn, only the
        // permanent keys the old player actually had are copied, because of the contains check
        // below.
        for (String key : alive ? previous.keySet().toArray(new String[0]) : cosmichorror$PERMANENT) { // alive: all of it
            if (previous.contains(key)) {
                this.cosmichorror$getPersistentData().put(key, previous.get(key));
            }
        }
    }
}
