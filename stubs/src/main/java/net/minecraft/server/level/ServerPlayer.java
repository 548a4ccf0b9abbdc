// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the server; chat and action-bar lines are recorded.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.StandInLog;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private boolean disconnected;
    public ServerGamePacketListenerImpl connection;

    /** Joins at the level's spawn. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        BlockPos spawn = level.getLevelData().getRespawnData().pos();
        snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    /** The address the player connects from, without the port. */
    public String getIpAddress() {
        String address = connection.getRemoteAddress().toString();
        address = address.substring(address.indexOf('/') + 1);
        return address.contains(":") ? address.substring(0, address.lastIndexOf(':')) : address;
    }
    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { StandInLog.record((overlay ? "actionbar to " : "chat to ") + getGameProfile().name() + ": " + message.getString()); }

    @Override protected void addAdditionalSaveData(ValueOutput output) { super.addAdditionalSaveData(output); }
    @Override protected void readAdditionalSaveData(ValueInput input) { super.readAdditionalSaveData(input); }

    /** After a respawn the new player takes over the old one; an alive one (a dimension return) keeps its inventory and health. */
    public void restoreFrom(ServerPlayer oldPlayer, boolean alive) {
        if (alive) { // one exit, so a TAIL injection always runs
            for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, oldPlayer.getInventory().getItem(i));
            setHealth(oldPlayer.getHealth());
        }
    }

    /** NeoForge's CanPlayerSleepEvent decides (vanilla's answer: only at night); null means asleep. */
    public BedSleepingProblem startSleepInBed(BlockPos pos) {
        // Only the time of day is checked; the game also refuses for distance, nearby monsters and
        // obstructed beds.
        BedSleepingProblem problem = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(this, pos, level().isBrightOutside() ? BedSleepingProblem.NOT_POSSIBLE_NOW : null)).getProblem();
        if (problem == null) setSleepingPos(pos);
        return problem;
    }

    /**
     * Both flags are ignored; the game uses them for the sleep timer and the level's sleeper
     * count.
     */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        if (!isSleeping()) return;
        clearSleepingPos();
        NeoForge.EVENT_BUS.post(new PlayerWakeUpEvent(this));
    }
}
