/*
 * Handles the answer from a confirmation dialog on the diplomacy page. A null table does nothing,
 * and so does any key other than "ok". On "ok" it shows the waiting indicator and sends one
 * request built from the page's outcome, relation, targetName and targetLevel, with the page as
 * the response listener.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ConfirmListener
    implements TableCallback
{

    ConfirmListener(AllianceDiplomacy parent)
    {
        page = parent;
    }

    public void onTableReady(Hashtable params)
    {
        if(params == null)
        {
            return;
        }
        Object key = params.get("key");
        if(key.equals("ok"))
        {
            GameController.showWaiting();
            // Outcome 0 sends comtype 1121 with type equal to relation, as request 2 for relation
            // 1 and request 5 for relation 2. Outcome 1 sends 1120 type 1 as request 3, and any
            // other outcome sends 1120 type 2 as request 4; both 1120 forms add top=targetLevel.
            // The distinct ids let the page tell the replies apart.
            if(page.outcome == 0)
            {
                if(page.relation == 1)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("&comtype=1121").append("&type=1");
                    sb.append("&name=" + page.targetName);
                    HttpWorker.dispatch(new HttpRequest(2, sb.toString(), GameController.serverUrl, page));
                } else
                if(page.relation == 2)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("&comtype=1121").append("&type=2");
                    sb.append("&name=" + page.targetName);
                    HttpWorker.dispatch(new HttpRequest(5, sb.toString(), GameController.serverUrl, page));
                }
            } else
            if(page.outcome == 1)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("&comtype=1120").append("&type=1");
                sb.append("&name=" + page.targetName).append("&top=" + page.targetLevel);
                HttpWorker.dispatch(new HttpRequest(3, sb.toString(), GameController.serverUrl, page));
            } else
            {
                StringBuffer sb = new StringBuffer();
                sb.append("&comtype=1120").append("&type=2");
                sb.append("&name=" + page.targetName).append("&top=" + page.targetLevel);
                HttpWorker.dispatch(new HttpRequest(4, sb.toString(), GameController.serverUrl, page));
            }
        }
    }

    private AllianceDiplomacy page;
}
