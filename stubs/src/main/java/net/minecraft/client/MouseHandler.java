// Stand-in for Minecraft's MouseHandler: the cursor position in window pixels, read from GLFW,
// and the button presses, moves and wheel turns that it hands to the open screen.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.input.MouseButtonEvent;

public class MouseHandler {
    private final Window window;
    private final Minecraft minecraft;
    private int pressedButton = -1;

    public MouseHandler(Window window, Minecraft minecraft) {
        this.window = window;
        this.minecraft = minecraft;
    }

    public double xpos() {
        return cursor()[0];
    }

    public double ypos() {
        return cursor()[1];
    }

    private double[] cursor() {
        double[] x = new double[1];
        double[] y = new double[1];
        GLFW.glfwPollEvents();
        GLFW.glfwGetCursorPos(window.handle(), x, y);
        return new double[] {x[0], y[0]};
    }

    /** The cursor in GUI coordinates. */
    public double getScaledXPos() {
        return xpos() * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos() {
        return ypos() * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    private MouseButtonEvent event(int button, boolean shift) {
        return new MouseButtonEvent(getScaledXPos(), getScaledYPos(), button, shift);
    }

    public void press(int button, boolean shift) {
        pressedButton = button;
        if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(event(button, shift), false);
        }
    }

    public void release(int button) {
        pressedButton = -1;
        if (minecraft.screen != null) {
            minecraft.screen.mouseReleased(event(button, false));
        }
    }

    /** Moves the real cursor; with a button held the screen sees a drag. */
    public void moveTo(double x, double y) {
        double oldX = getScaledXPos();
        double oldY = getScaledYPos();
        GLFW.glfwSetCursorPos(window.handle(), x, y);
        if (pressedButton >= 0 && minecraft.screen != null) {
            MouseButtonEvent event = event(pressedButton, false);
            minecraft.screen.mouseDragged(event, event.x() - oldX, event.y() - oldY);
        }
    }

    public void scroll(double amount) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(getScaledXPos(), getScaledYPos(), 0.0, amount);
        }
    }
}
