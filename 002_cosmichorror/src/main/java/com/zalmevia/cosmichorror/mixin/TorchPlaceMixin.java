/*
 * After any block's setPlacedBy on the server, this may call TorchBreaking.breakTorchesAround
 * around the new block. It does so only when a player placed a torch, manual mode is off, a random
 * roll passes and the cooldown since the last break has run out. The Random and the last-break
 * time are static, so every block type and every world share one cooldown.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.events.ManualMode;
import com.zalmevia.cosmichorror.events.TorchBreaking;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public class TorchPlaceMixin {

	/**
	 * A single shared generator serves all torch placements.
	 */
	private static final Random cosmichorror$random = new Random();

	private static final long cosmichorror$COOLDOWN_TICKS = 4800L;

	/**
	 * Set only when a break actually fires, so failed rolls never start the cooldown.
	 */
	private static long cosmichorror$lastBreakTime = Long.MIN_VALUE;

	@Inject(method = "setPlacedBy", at = @At("TAIL"))
	private void cosmichorror$onTorchPlaced(
			Level world,
			BlockPos pos,
			BlockState state,
			LivingEntity placer,
			ItemStack itemStack,
			CallbackInfo ci
	) {
		if (world.isClientSide()) return;
		if (!(placer instanceof Player)) return;
		if (ManualMode.on()) return;
		if (!TorchBreaking.isTorch(state)) return;

		// The config value is capped at 0.02, so even a higher configured chance gives at most
		// about 2% per placement.
		final float placeChance = Math.min(0.020f, (float) CosmicHorrorConfig.get().torchBreaking.placeChance);

		final long now = world.getGameTime();
		// Long.MIN_VALUE marks "never broken"; subtracting it would overflow. A later time is another world's.
		if (cosmichorror$lastBreakTime != Long.MIN_VALUE && now >= cosmichorror$lastBreakTime
				&& now - cosmichorror$lastBreakTime < cosmichorror$COOLDOWN_TICKS) return;

		// nextFloat returns a value in [0, 1), and any value above the chance ends the call.
		if (cosmichorror$random.nextFloat() > placeChance) return;
		cosmichorror$lastBreakTime = now;

		// The cast to ServerLevel follows the client-side check at the top of the method.
		TorchBreaking.breakTorchesAround((ServerLevel) world, pos, 6);
	}
}
