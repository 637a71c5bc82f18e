package com.ralsalio.util.validation;

import java.util.regex.Pattern;

/**
 * Checks the syntax of an e-mail address (local part, "@", domain), in the manner of
 * commons-validator's EmailValidator. With allowLocal a domain without a top-level part, such as
 * "localhost", is accepted too.
 */
public class EmailValidator {

    private static final String ATOM = "[^\\s\\p{Cntrl}()<>@,;:'\\\\\".\\[\\]]+";
    private static final Pattern LOCAL_PART = Pattern.compile("^(" + ATOM + ")(\\." + ATOM + ")*$");
    private static final String LABEL = "[\\p{Alnum}](?:[\\p{Alnum}-]{0,61}[\\p{Alnum}])?";
    private static final Pattern DOMAIN = Pattern.compile("^(" + LABEL + "\\.)+\\p{Alpha}{2,}$");
    private static final Pattern LOCAL_DOMAIN = Pattern.compile("^(" + LABEL + "\\.)*" + LABEL + "$");
    private static final int MAX_LOCAL_PART_LENGTH = 64;
    private static final int MAX_DOMAIN_LENGTH = 253;

    private static final EmailValidator EMAIL_VALIDATOR = new EmailValidator(false);
    private static final EmailValidator EMAIL_VALIDATOR_WITH_LOCAL = new EmailValidator(true);

    private final boolean allowLocal;

    private EmailValidator(boolean allowLocal) {
        this.allowLocal = allowLocal;
    }

    public static EmailValidator getInstance(boolean allowLocal) {
        return allowLocal ? EMAIL_VALIDATOR_WITH_LOCAL : EMAIL_VALIDATOR;
    }

    /**
     * False for null, for surrounding blanks and for anything that is not local@domain.
     */
    public boolean isValid(String email) {
        if (email == null || email.endsWith(".")) {
            return false;
        }
        int at = email.lastIndexOf('@');
        if (at <= 0 || at == email.length() - 1) {
            return false;
        }
        String localPart = email.substring(0, at);
        String domain = email.substring(at + 1);
        if (localPart.length() > MAX_LOCAL_PART_LENGTH || domain.length() > MAX_DOMAIN_LENGTH) {
            return false;
        }
        if (!LOCAL_PART.matcher(localPart).matches()) {
            return false;
        }
        return DOMAIN.matcher(domain).matches() || (allowLocal && LOCAL_DOMAIN.matcher(domain).matches());
    }
}
