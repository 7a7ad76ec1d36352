// Stand-in for the company's server: its users, read from stubs/data/users.json.
//
// Logins (one per role, all with password 123456):
//   mer01  EmployeeId 1001  TypeId 5  merchandiser  shops 50001, 50002, 50003
//   sup01  EmployeeId 2001  TypeId 4  supervisor    shops 50001, 50002 (worked by mer01)
//   amm01  EmployeeId 3001  TypeId 8  AMM           shops 50001, 50002, 50003
//   com01  EmployeeId 4001  TypeId 10 commando      shops 60001, 60002 (commando tasks)
//
// A user's Switches name entries of stubs/data/switches.json whose rows are added to that user's
// download (MasterList settings DATAPL, Cloud, FORMULASWITCH, Camera, ExportImage2021, and Notify
// rows). None is on in the data; a test turns one on with
//   server.users().get("mer01").Switches.add("DATAPL");
package vn.com.quademex.server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UserStore {
    /** One user: the JSONLogin fields the server keeps, the password, shops and switches. */
    public static final class User {
        public String LoginName;
        public String Password;
        public int EmployeeId;
        public String EmployeeName;
        public String EmployeeCode;
        public String SCITimeFlag;
        public String SCOTimeFlag;
        public int AllowCamera;
        public int PositionId;
        public int TypeId;
        public List<Long> Shops;
        public Set<String> Switches;
    }

    private final List<User> users;

    UserStore(Path folder) throws IOException {
        String text = Files.readString(folder.resolve("users.json"), StandardCharsets.UTF_8);
        users = new CopyOnWriteArrayList<>(new Gson().<List<User>>fromJson(JsonParser.parseString(text),
                new TypeToken<List<User>>() {}.getType()));
    }

    /** The user with this login name (any case), or null. */
    public User get(String loginName) {
        for (User u : users) {
            if (loginName != null && u.LoginName.equalsIgnoreCase(loginName.trim())) return u;
        }
        return null;
    }

    /** The user when the password matches, else null. */
    public User check(String loginName, String password) {
        User u = get(loginName);
        return u != null && u.Password.equals(password) ? u : null;
    }
}
