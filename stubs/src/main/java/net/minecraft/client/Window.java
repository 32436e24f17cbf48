// Stand-in for Minecraft's Window: a real GLFW window (no graphics API), so the cursor is real.
// The GUI is drawn at a fixed scale of 2.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private static final int GUI_SCALE = 2;

    private final long handle;
    private final int width;
    private final int height;

    public Window(int width, int height, String title) {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start: no display. Run under xvfb-run -a.");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        this.handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not create the window");
        }
        // Without a window manager nothing gives focus, and an unfocused window keeps no cursor.
        GLFW.glfwFocusWindow(handle);
        GLFW.glfwPollEvents();
        this.width = width;
        this.height = height;
    }

    public long handle() {
        return handle;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return width / GUI_SCALE;
    }

    public int getGuiScaledHeight() {
        return height / GUI_SCALE;
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
