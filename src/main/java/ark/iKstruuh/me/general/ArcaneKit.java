/*
 * Holds one player's record for a single kit: its name, a cooldown value, purchase and
 * one-time-claim flags, and counts of claims, purchases and gifts. The name is fixed once
 * constructed. The flags and cooldown can be overwritten, and each counter only rises by one per
 * call.
 */
package ark.iKstruuh.me.general;

public class ArcaneKit {

    private String name;
    private long cooldown;
    private boolean purchased;
    private boolean oneTimeClaim;
    private int timesClaimed;
    private int timesPurchased;
    private int timesGiven;

    /**
     * The counters are taken as given, so a record rebuilt from stored values resumes its earlier
     * totals instead of starting at zero.
     */
    public ArcaneKit(String name, long cooldown, boolean purchased, boolean oneTimeClaim, int timesClaimed, int timesPurchased, int timesGiven) {
        this.name = name;
        this.cooldown = cooldown;
        this.purchased = purchased;
        this.oneTimeClaim = oneTimeClaim;
        this.timesClaimed = timesClaimed;
        this.timesPurchased = timesPurchased;
        this.timesGiven = timesGiven;
    }

    public String getName() {
        return name;
    }

    public long getCooldown() {
        return cooldown;
    }

    public void setCooldown(long cooldown) { this.cooldown = cooldown; }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) { this.purchased = purchased; }

    public boolean isOneTimeClaim() { return oneTimeClaim; }

    public void setOneTimeClaim(boolean oneTimeClaim) {
        this.oneTimeClaim = oneTimeClaim;
    }

    public int getTimesClaimed() {
        return timesClaimed;
    }

    public void increaseTimesClaimed() {
        this.timesClaimed++;
    }

    public int getTimesPurchased() {
        return timesPurchased;
    }

    public void increaseTimesPurchased() {
        this.timesPurchased++;
    }

    public int getTimesGiven() {
        return timesGiven;
    }

    public void increaseTimesGiven() {
        this.timesGiven++;
    }
}
