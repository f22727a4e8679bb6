// Stand-in for the game server's object-stream wrapper: an ItemStack's map form as it stands in a
// Bukkit object stream.
package org.bukkit.util.io;

import java.io.Serializable;
import java.util.Map;

public final class Wrapper<T extends Map<String, ?> & Serializable> implements Serializable {

    private static final long serialVersionUID = -986209235411767547L;

    final T map;

    Wrapper(T map) {
        this.map = map;
    }
}
