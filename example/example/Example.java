package example;

import com.bo.repo_proxy.InternalSessionInfo;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * A caller of the library, run against the stand-in repository: the administrator creates a user
 * and a public folder through the SDK, then the user opens a session through RepositoryProxy,
 * lists the public folders and closes the session.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        String userName = "alice";
        String password = "Example-1";

        // Seed the repository through the SDK, as its administrator (empty password).
        IEnterpriseSession admin = CrystalEnterprise.getSessionMgr().logon("Administrator", "", "", "secEnterprise");
        IInfoStore infoStore = (IInfoStore) admin.getService("InfoStore");
        IPluginMgr plugins = admin.getPluginManager();
        IInfoObjects objs = infoStore.newInfoObjectCollection();
        IInfoObject user = objs.add(plugins.getPluginInfo("CrystalEnterprise.User"));
        user.setTitle(userName);
        user.properties().setProperty("SI_PASSWORD", password);
        IInfoObject folder = objs.add(plugins.getPluginInfo("CrystalEnterprise.Folder"));
        folder.setTitle("Sales reports");
        folder.setParentID(23);
        infoStore.commit(objs);
        admin.logoff();

        // The caller's part: open a session with the user's name and password (opening type 1).
        RepositoryProxy proxy = new RepositoryProxy();
        SessionSpec spec = new SessionSpec().userName(userName).userPass(password).authMode("secEnterprise");
        SessionInfo session = proxy.getSessionFacade().openSession(spec);
        System.out.println("User: " + session.userName());
        InternalSessionInfo info = proxy.getSessionRegistry(session.logonToken());
        for (Folder f : proxy.getFolderFacade().getFolderList(info, false).collection)
            System.out.println("Public folder: " + f.folderName);
        proxy.getSessionFacade().closeSession(session.logonToken());
    }
}
