/*
 * Pairs a player's UUID string with that player's list of kit records, offering lookup by kit name
 * plus adding and removing on the same list.
 */
package ark.iKstruuh.me.general;

import java.util.ArrayList;

public class PlayerData {

    private String UUID;
    private ArrayList<ArcaneKit> kits;

    public PlayerData(String UUID, ArrayList<ArcaneKit> kits) {
        this.UUID = UUID;
        this.kits = kits;
    }

    public String getUUID() {
        return UUID;
    }

    public ArrayList<ArcaneKit> getKits() { return kits; }

    /**
     * Linear scan that returns the first record whose name matches ignoring case, or null when
     * none does; "Warrior" and "warrior" find the same record.
     */
    public ArcaneKit getKit(String kit) {
        for(ArcaneKit record : getKits()) {
            if(record.getName().equalsIgnoreCase(kit)) {
                return record;
            }
        }
        return null;
    }

    public void addKit(ArcaneKit kit) {
        kits.add(kit);
    }

    public void removeKit(ArcaneKit kit) {
        kits.remove(kit);
    }
}
