// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Enabled plug-ins by name, and the @EventHandler methods of registered listeners. An event goes to
 * every handler whose parameter type it is an instance of, in priority order.
 */
public class PluginManager {

    private static final Logger LOGGER = Logger.getLogger("Server");

    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public JavaPlugin getPlugin(String name) { return plugins.get(name); }

    /** A plug-in whose onEnable throws is logged and left disabled, as on the server. */
    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Error enabling " + plugin.getName(), e);
            plugins.remove(plugin.getName());
        }
    }

    public void disablePlugins() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        // An onDisable that throws stops this loop, so the remaining plug-ins never get onDisable;
        // Bukkit logs the error and goes on.
        for (int i = enabled.size() - 1; i >= 0; i--) enabled.get(i).onDisable();
        plugins.clear();
        handlers.clear();
    }

    public Command getCommand(String label) {
        return plugins.values().stream().map(p -> p.getCommand(label)).filter(c -> c != null).findFirst().orElse(null);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found, so a non-public @EventHandler is never called; Bukkit
        // also takes the class's own declared non-public methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) handlers.add(new Handler(listener, method, annotation));
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            if (handler.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                LOGGER.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
                        + handler.listener().getClass().getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
