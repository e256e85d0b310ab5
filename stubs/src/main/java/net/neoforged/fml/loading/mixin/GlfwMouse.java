// Stand-in loader: GLFW's native side, which needs a real window: its library is not loaded, and a mouse button of the
// stand-in window is read from the stand-in MouseHandler, which records presses and releases as they arrive.
package net.neoforged.fml.loading.mixin;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.SharedLibrary;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.minecraft.client.Minecraft;

@Mixin(GLFW.class)
abstract class GlfwMouse {
    @Redirect(method = "<clinit>", at = @At(value = "INVOKE", target = "Lorg/lwjgl/system/Library;loadNative(Ljava/lang/Class;Ljava/lang/String;Ljava/lang/String;Z)Lorg/lwjgl/system/SharedLibrary;"))
    private static SharedLibrary noLibrary(Class<?> context, String module, String name, boolean bundledWithLWJGL) {
        return null;
    }

    @Inject(method = "glfwGetMouseButton", at = @At("HEAD"), cancellable = true)
    private static void mouseButton(long window, int button, CallbackInfoReturnable<Integer> cir) {
        Minecraft mc = Minecraft.getInstance();
        cir.setReturnValue(window == mc.getWindow().getWindow() && mc.mouseHandler.isPressed(button) ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE);
    }
}
