// Stand-in for the company's server: POST /DownloadData2018.ashx and the pipeline's
// /DownloadData?FUNCTION=DOWNLOADPL (token in the Authorization header). Answers the day's master
// data of the token's user (MasterData.answer) as the JSON object DownloadDataService reads. An
// unknown or missing token gets a plain-text refusal, which the app shows.
package vn.com.quademex.server;

import java.time.LocalDate;

public final class DownloadEndpoint implements Endpoint {
    private final StandInServer server;

    DownloadEndpoint(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply answer(Request request) {
        UserStore.User user = server.userFor(request);
        if (user == null) return Reply.text("Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại.");
        return Reply.json(server.data().answer(user, LocalDate.now()));
    }
}
