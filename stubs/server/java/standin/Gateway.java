/*
 * Stand-in for the SMS gateway (stubs/server, see Server), not part of the app: the message
 * resource of api.twilio.com's REST API that sms.SmsUtils posts to, under the legacy path
 * /2010-04-01/Accounts/{sid}/SMS/Messages and under .../Messages.json. It checks the account's
 * Basic credentials and the form, records each message that it is asked to send (taken or
 * refused) for the backend's sms.php report, and answers as the gateway does: 201 with the queued
 * message, or 4xx with the error. It delivers nothing to a phone.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Gateway {

    static final class Message {
        final String to, date;
        /** taken by the gateway (and billed); false when it refused the message */
        final boolean sent;

        Message(String to, String date, boolean sent) {
            this.to = to;
            this.date = date;
            this.sent = sent;
        }
    }

    private static final Pattern PATH = Pattern.compile("/2010-04-01/Accounts/([^/]+)/(SMS/Messages|Messages)(\\.json)?");
    /** E.164: "+", country code and number, at most 15 digits */
    private static final Pattern NUMBER = Pattern.compile("\\+[1-9][0-9]{6,14}");

    /** Every message asked for by an authenticated account, oldest first. */
    final List<Message> messages = new ArrayList<>();

    Backend.Reply send(String method, String path, Map<String, String> p, String auth) {
        Matcher m = PATH.matcher(path);
        if (!m.matches())
            return error(404, 20404, "The requested resource " + path + " was not found");
        if (!method.equals("POST"))
            return error(405, 20004, "Method not allowed");
        String sid = m.group(1), user = null;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                String[] login = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                if (login.length == 2 && !login[1].isEmpty())
                    user = login[0];
            } catch (IllegalArgumentException e) {
                user = null;
            }
        }
        if (!sid.equals(user))
            return error(401, 20003, "Authenticate");
        String to = p.getOrDefault("To", ""), from = p.getOrDefault("From", ""), body = p.getOrDefault("Body", "");
        Backend.Reply refused = null;
        if (to.isEmpty())
            refused = error(400, 21604, "A 'To' phone number is required.");
        else if (body.isEmpty())
            refused = error(400, 21602, "Message body is required.");
        else if (from.isEmpty())
            refused = error(400, 21603, "A 'From' phone number is required.");
        else if (!NUMBER.matcher(to).matches())
            refused = error(400, 21211, "The 'To' number " + to + " is not a valid phone number.");
        messages.add(new Message(to, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), refused == null));
        if (refused != null)
            return refused;
        String id = "SM" + UUID.randomUUID().toString().replace("-", "");
        String json = "{\"sid\":" + Backend.quote(id)
                + ",\"account_sid\":" + Backend.quote(sid)
                + ",\"from\":" + Backend.quote(from)
                + ",\"to\":" + Backend.quote(to)
                + ",\"body\":" + Backend.quote(body)
                + ",\"status\":\"queued\",\"direction\":\"outbound-api\""
                + ",\"date_created\":" + Backend.quote(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)))
                + ",\"api_version\":\"2010-04-01\""
                + ",\"uri\":" + Backend.quote("/2010-04-01/Accounts/" + sid + "/Messages/" + id + ".json") + "}";
        return new Backend.Reply(201, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static Backend.Reply error(int status, int code, String message) {
        String json = "{\"code\":" + code + ",\"message\":" + Backend.quote(message) + ",\"status\":" + status + "}";
        return new Backend.Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
