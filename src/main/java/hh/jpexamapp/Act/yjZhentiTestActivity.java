/*
 * Shows a list of past exam sessions from strN3 in a ListView. Each entry becomes a map whose
 * "name" goes to the row's textView and whose ">" goes to its imageView. Tapping a row shows a
 * toast with the chosen session.
 */
package hh.jpexamapp.Act;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class yjZhentiTestActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Source for the rows shown; row position i maps to strN3[i], since the list is built in array
     * order.
     */
    String strN3[] = {"2019年7月", "2018年7月","2018年12月",
                    "2017年7月", "2017年12月", "2016年7月",
                    "2016年12月", "2015年12月", "2014年7月",
                    "2014年12月", "2013年7月",
                    "2013年12月", "2012年7月", "2012年12月"};

    String strN1[] = {"2019年7月", "2018年7月","2018年12月",
                    "2017年7月", "2017年12月", "2016年7月",
                    "2016年12月", "2015年7月",
                    "2015年12月", "2014年7月", "2014年12月",
                    "2013年7月", "2013年12月"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_zhenti_test);

        // 自适应屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        listView = findViewById(R.id.listview);

        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String, Object> map;

        // One map per array entry, in order, so adapter positions line up with array indices.
        for (int i = 0; i < strN3.length; i++) {
            map = new HashMap<String, Object>();
            map.put("name", strN3[i]);
            map.put("image",">");
            list.add(map);
        }

        SimpleAdapter ad = new SimpleAdapter(this, list,
                R.layout.item, new String[] { "name", "image" }, new int[] {
                R.id.textView, R.id.imageView });
        listView.setAdapter(ad);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes strN3 directly, which relies on the list having exactly one row
                // per strN3 entry.
                Toast.makeText(yjZhentiTestActivity.this,
                        "您选择了：" + strN3[position], Toast.LENGTH_SHORT).show();
            }
        });
    }
}
