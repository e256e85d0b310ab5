// Stand-in for NeoForge 21.1: the mod-bus event where mods register the controllers they force chunks with.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    public void register(TicketController controller) {
        TicketController.REGISTERED.add(controller);
    }
}
