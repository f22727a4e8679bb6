/*
 * Tracks one player's in-progress edit of a named kit and which property is being changed. Only
 * two edit types get extra state. A description edit starts an empty line list that addLine fills.
 * An items edit captures the player's inventory contents and game mode when the session is
 * created.
 */
package ark.iKstruuh.me.general;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Editor {

    private Player player;
    private String kit;
    private EditType type;
    private List<String> description;
    private ItemStack[] items;
    private GameMode mode;

    public Editor(Player player, String kit, EditType type) {
        this.player = player;
        this.kit = kit;
        this.type = type;

        if(type.equals(EditType.DESCRIPTION)) {
            description = new ArrayList<>();
        } else if(type.equals(EditType.ITEMS)) {
            items = player.getInventory().getContents();
            mode = player.getGameMode();
        }
    }

    public Player getPlayer() {
        return player;
    }

    public String getKit() {
        return kit;
    }

    public EditType getType() {
        return type;
    }

    /**
     * Only works for DESCRIPTION sessions; for any other type the list was never created and this
     * throws NullPointerException.
     */
    public void addLine(String line) {
        description.add(line);
    }

    public List<String> getDescription() {
        return description;
    }

    public ItemStack[] getItems() {
        return items;
    }

    public GameMode getGameMode() {
        return mode;
    }
}
