/*
 * Holds one wheel prize: the credit amount, the next_after value and the play_video flag, with a
 * getter and a setter for each and a toString listing all three.
 */
package v.free.call.turntable.bean;

public class TurntablePrizeBean {
    /**
     * The Integer fields stay null until set, while play_video starts as false.
     */
    private Integer credits;
    private Integer next_after;
    private boolean play_video;

    public Integer getCredits() {
        return credits;
    }

    public Integer getNext_after() {
        return next_after;
    }

    public boolean isPlay_video() {
        return play_video;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public void setNext_after(Integer next_after) {
        this.next_after = next_after;
    }

    public void setPlay_video(boolean play_video) {
        this.play_video = play_video;
    }

    @Override
    public String toString() {
        return "TurntablePrizeBean{" +
                "credits=" + credits +
                ", play_video=" + play_video +
                ", next_after=" + next_after +
                '}';
    }
}
