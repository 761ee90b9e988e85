// Stand-in for FML's client setup event, posted on the mod bus on the client only.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
