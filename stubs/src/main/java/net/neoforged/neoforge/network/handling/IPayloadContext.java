// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: where a received payload's handler runs its work.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
