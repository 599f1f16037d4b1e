/*
 * Gson-mapped pair of a cost and a reward amount, exposed through plain getters and setters.
 */
package v.free.call.luckycard.data;

import com.google.gson.annotations.SerializedName;

public class LuckyCardReward {
    /**
     * Both ints stay 0 when the JSON omits their keys.
     */
    @SerializedName("cost")
    private int cost;
    @SerializedName("reward")
    private int reward;

    public int getCost() {
        return cost;
    }

    public int getReward() {
        return reward;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
