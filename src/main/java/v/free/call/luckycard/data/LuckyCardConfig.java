/*
 * Gson-mapped config holding a list of card values and a cost, read and written only through plain
 * getters and setters.
 */
package v.free.call.luckycard.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyCardConfig {
    @SerializedName("cards")
    private List<Integer> cards;
    @SerializedName("cost")
    private int cost;

    /**
     * Null when the JSON has no "cards" key.
     */
    public List<Integer> getCards() {
        return cards;
    }

    public int getCost() {
        return cost;
    }

    public void setCards(List<Integer> cards) {
        this.cards = cards;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
