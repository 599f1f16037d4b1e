package v.free.call.core.invite.task;

/**
 * The invite tasks: how many friends each one needs and what it pays, what one invite pays, and
 * the credits invites have earned so far.
 */
public class InviteTaskInfo {

    private long currentCredit;
    private int eachInviteCredit;
    private int inviteTotalNum;
    private int firstTaskCount;
    private int firstTaskCredit;
    private int secondTaskCount;
    private int secondTaskCredit;
    private int thirdTaskCount;
    private int thirdTaskCredit;

    public long getCurrentCredit() {
        return currentCredit;
    }

    public int getEachInviteCredit() {
        return eachInviteCredit;
    }

    public int getInviteTotalNum() {
        return inviteTotalNum;
    }

    public int getFirstTaskCount() {
        return firstTaskCount;
    }

    public int getFirstTaskCredit() {
        return firstTaskCredit;
    }

    public int getSecondTaskCount() {
        return secondTaskCount;
    }

    public int getSecondTaskCredit() {
        return secondTaskCredit;
    }

    public int getThirdTaskCount() {
        return thirdTaskCount;
    }

    public int getThirdTaskCredit() {
        return thirdTaskCredit;
    }
}
