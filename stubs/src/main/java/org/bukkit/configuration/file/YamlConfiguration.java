// Stand-in for the game server's YamlConfiguration: reads and writes YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(4096);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        return values.isEmpty() ? "" : yaml().dump(toMap());
    }

    public void loadFromString(String text) {
        values.clear();
        Object root = yaml().load(text);
        // A top-level value that is not a map leaves the configuration empty here, while the
        // server throws InvalidConfigurationException.
        if (root instanceof Map<?, ?> map) {
            map.forEach((key, value) -> set(String.valueOf(key), value));
        }
    }

    /** A missing or unreadable file gives an empty configuration; the error is told to the console. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) {
            return config;
        }
        try {
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | YAMLException e) {
            Bukkit.getConsoleSender().sendMessage("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
