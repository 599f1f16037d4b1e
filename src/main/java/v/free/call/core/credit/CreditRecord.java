/*
 * Chainable record of one credit grant: each setter returns this, and CreditFormatter.showResult
 * reads the title and the credit text from it.
 */
package v.free.call.core.credit;

/**
 * One credit the user was given, as it is shown to them.
 */
public class CreditRecord {

    private int credit;
    private String creditText;
    private String title;

    public CreditRecord setCredit(int credit) {
        this.credit = credit;
        return this;
    }

    public CreditRecord setCreditText(String creditText) {
        this.creditText = creditText;
        return this;
    }

    public CreditRecord setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCreditText() {
        return creditText;
    }

    public String getTitle() {
        return title;
    }
}
