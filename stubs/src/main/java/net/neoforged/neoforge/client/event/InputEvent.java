// Stand-in for NeoForge 21.1: raw input events (keys, mouse buttons, scrolling without a screen).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        /**
         * Keeps only the vertical delta and drops the other arguments, while NeoForge exposes each
         * of them through a getter.
         */
        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, boolean leftDown, boolean middleDown,
                                   boolean rightDown, double mouseX, double mouseY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() { return scrollDeltaY; }
    }

    public abstract static class MouseButton extends InputEvent {
        /**
         * The arguments are ignored here, and in Key below too, while NeoForge returns them from
         * getters.
         */
        protected MouseButton(int button, int action, int modifiers) { }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(int button, int action, int modifiers) { super(button, action, modifiers); }
        }

        public static class Post extends MouseButton {
            public Post(int button, int action, int modifiers) { super(button, action, modifiers); }
        }
    }

    public static class Key extends InputEvent {
        public Key(int key, int scanCode, int action, int modifiers) { }
    }
}
