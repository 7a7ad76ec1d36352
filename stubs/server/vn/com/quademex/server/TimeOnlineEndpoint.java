// Stand-in for the company's server: POST /TimeOnline.ashx with FUNCTION=TIMEONLINE and the token.
// Answers the server's clock as epoch milliseconds, bare digits (ComAttendantActivity stamps and
// checks its attendance photos with it). Tests may fix the clock; an unknown token gets a refusal.
package vn.com.quademex.server;

import java.time.Clock;

public final class TimeOnlineEndpoint implements Endpoint {
    /** The server's clock; a test sets a fixed one and puts the system clock back afterwards. */
    public static Clock clock = Clock.systemDefaultZone();

    private final StandInServer server;

    TimeOnlineEndpoint(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply answer(Request request) {
        if (server.userFor(request) == null) return Reply.text("Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại.");
        return Reply.text(String.valueOf(clock.millis()));
    }
}
