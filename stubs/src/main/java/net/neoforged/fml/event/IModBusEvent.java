// Stand-in for FML (NeoForge 21.1): marker of events that are posted on the mod buses.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
