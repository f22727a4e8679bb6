// Stand-in for the game server's BukkitObjectOutputStream: Java serialization that writes each
// ItemStack as a Wrapper around its map form.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import com.google.common.collect.ImmutableMap;

import org.bukkit.inventory.ItemStack;

public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (obj instanceof ItemStack item) {
            return new Wrapper<>(ImmutableMap.copyOf(item.serialize()));
        }
        return super.replaceObject(obj);
    }
}
