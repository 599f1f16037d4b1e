package v.free.call.luckycard.widget;

/**
 * One card of a deal: its credit value, face image, value colour and slot (1 to 3).
 */
public class LuckyCardCardData {

    private final int credit;
    private final int bg;
    private final int creditColor;
    private final int index;

    public LuckyCardCardData(int credit, int bg, int creditColor, int index) {
        this.credit = credit;
        this.bg = bg;
        this.creditColor = creditColor;
        this.index = index;
    }

    public int getCredit() {
        return credit;
    }

    public int getBg() {
        return bg;
    }

    public int getCreditColor() {
        return creditColor;
    }
}
