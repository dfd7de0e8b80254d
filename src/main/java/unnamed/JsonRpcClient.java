package unnamed;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonRpcClient
{
    private String baseUrl;

    public JsonRpcClient(String url)
    {
        baseUrl = url;
    }

    /**
     * Invokes JSON-RPC method.
     * @param args list of key-value pairs
     * @return json response or null if error
     */
    public JSONObject invokeMethod2(String method, Pair<String, String>... args)
    {
        try
        {
            // Posts to baseUrl + "/" + method.
            HttpPost post = new HttpPost(baseUrl + "/" + method);

            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");

            // create JSON object
            JSONStringer json = new JSONStringer().object();

            // set input parameters
            if (args != null)
                for (Pair<String, String> pair : args)
                    json.key(pair.first).value(pair.second);

            // Pair values are always written as JSON strings, and a repeated key makes the
            // stringer throw.
            json.endObject();

            StringEntity se = new StringEntity(json.toString(), "UTF-8");

            se.setContentType("application/json");
            se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);

            // execute
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(post);

            // parse
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first response line is parsed, so the body must be single-line JSON. The
            // HTTP status is not checked.
            String jsonString = reader.readLine();
            JSONObject jsonResultObject = new JSONObject(jsonString);

            // return
            return jsonResultObject.getJSONObject(method + "Result");
        }
        catch (Exception pe)
        {
             // log
            Logger.log(8, JsonRpcClient.class, new Object[] {"invokeMethod() ", method, pe});
        }

        return null;
    }
}
