/*
 * Supplies one fixed username and password whenever a JavaMail session asks for SMTP
 * authentication.
 */
package com.gmail.magpro116.debt.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class SMTPAuthenticator extends Authenticator {
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("sender@mail.example","YOUR_PASSWORD");
    }
}
