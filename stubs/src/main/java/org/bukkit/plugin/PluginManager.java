// Stand-in for the game server's PluginManager: loads a plug-in through its plugin.yml, enables
// and disables plug-ins, and calls EventHandler methods by the event type they take.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Reads plugin.yml from the jar (or class folder), creates its main class and its commands. */
    public JavaPlugin loadPlugin(File file, File pluginsFolder) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IOException(file + " holds no plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name), loader);
        if (description.get("commands") instanceof Map<?, ?> commands) {
            commands.keySet().forEach(command -> server.registerCommand(new PluginCommand(String.valueOf(command), plugin)));
        }
        plugins.put(name, plugin);
        return plugin;
    }

    /** Adds a plug-in that the server holds itself, such as the Vault stand-in. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public void enablePlugins() {
        plugins.values().forEach(plugin -> {
            server.print("server", "Enabling " + plugin.getName());
            plugin.onEnable();
        });
    }

    /**
     * Plug-ins are disabled in the order they were added, whereas the game server disables them in
     * reverse order.
     */
    public void disablePlugins() {
        plugins.values().forEach(plugin -> {
            server.print("server", "Disabling " + plugin.getName());
            plugin.onDisable();
        });
    }

    /**
     * Unlike the game server, the plugin argument is not kept, so handlers are not tied to their
     * plug-in and stay registered after it is disabled; EventHandler priority and ignoreCancelled
     * are not read.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    /**
     * Handlers run in the order they were registered, not by EventHandler priority as on the game
     * server.
     */
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    server.print("server", "Could not pass " + event.getClass().getSimpleName() + " to " + handler[0].getClass().getName() + ": " + e.getCause());
                }
            }
        }
    }
}
