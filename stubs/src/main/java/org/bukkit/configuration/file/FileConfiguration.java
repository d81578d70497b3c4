// Stand-in for Bukkit's FileConfiguration, which no registry serves: top-level keys with their
// values, backed by defaults as Bukkit's are. Only the members Milkme and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();
    private FileConfiguration defaults;

    public YamlConfigurationOptions options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    /** The value, else the default's. */
    public Object get(String path) {
        return get(path, defaults == null ? null : defaults.get(path));
    }

    /** The value, else def: the defaults are not asked. */
    public Object get(String path, Object def) {
        Object value = values.get(path);
        return value != null ? value : def;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return options.copyDefaults() ? contains(path) : get(path, null) != null;
    }

    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public double getDouble(String path) {
        Object def = defaults == null ? null : defaults.get(path);
        return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
    }

    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    /** A new list, so a caller may change it and set it back. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            for (Object item : items) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /** What is saved: with copyDefaults, the defaults too, overridden by the values. */
    protected Map<String, Object> getValues() {
        Map<String, Object> result = new LinkedHashMap<>();
        if (options.copyDefaults() && defaults != null) {
            result.putAll(defaults.values);
        }
        result.putAll(values);
        return result;
    }

    public abstract void save(File file) throws IOException;
}
