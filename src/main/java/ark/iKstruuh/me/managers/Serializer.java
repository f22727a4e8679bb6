package ark.iKstruuh.me.managers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Item arrays as Base64 text: the array length as an int, then each stack through the Bukkit
 * object stream, in 76-character lines.
 */
public class Serializer {

    public static String itemStackArrayToBase64(ItemStack[] items) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
            out.writeInt(items.length);
            for (ItemStack item : items) {
                out.writeObject(item);
            }
            out.close();
            return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(bytes.toByteArray());
        } catch (IOException ex) {
            throw new IllegalStateException("Unable to save item stacks.", ex);
        }
    }

    /** Any text that is not such an array, a material name for one, ends in an IOException. */
    public static ItemStack[] itemStackArrayFromBase64(String data) throws IOException {
        try {
            BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)));
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) in.readObject();
            }
            in.close();
            return items;
        } catch (ClassNotFoundException | IllegalArgumentException | ClassCastException ex) {
            throw new IOException("Unable to decode item stacks.", ex);
        }
    }
}
