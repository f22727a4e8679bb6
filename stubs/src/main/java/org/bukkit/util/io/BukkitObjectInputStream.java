// Stand-in for the game server's BukkitObjectInputStream: Java serialization that reads each
// Wrapper back into the ItemStack its map describes.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;

import org.bukkit.inventory.ItemStack;

public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof Wrapper<?> wrapper) {
            if (!ItemStack.class.getName().equals(wrapper.map.get("=="))) {
                throw new InvalidObjectException("Unknown serialized type " + wrapper.map.get("=="));
            }
            return ItemStack.deserialize(wrapper.map);
        }
        return super.resolveObject(obj);
    }
}
