/*
 * Gson-mapped status holding three ints (card, cost, peek), with getters, setters and a
 * constructor that fills all three.
 */
package v.free.call.luckycard.model2;

import com.google.gson.annotations.SerializedName;

import v.free.call.common.model.BaseModel;

public class LuckyCardStatus extends BaseModel {
    @SerializedName("card")
    private int card;
    @SerializedName("cost")
    private int cost;
    @SerializedName("peek")
    private int peek;

    public int getCard() {
        return card;
    }

    public int getCost() {
        return cost;
    }

    public int getPeek() {
        return peek;
    }

    /**
     * Gson can call this private no-argument constructor by reflection, so unmapped keys leave
     * their fields at 0.
     */
    private LuckyCardStatus() {

    }

    public void setCard(int card) {
        this.card = card;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setPeek(int peek) {
        this.peek = peek;
    }

    public LuckyCardStatus(int card, int cost, int peek) {
        this.card = card;
        this.cost = cost;
        this.peek = peek;
    }
}
