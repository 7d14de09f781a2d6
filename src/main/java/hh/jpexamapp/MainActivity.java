/*
 * Test screen: reads the api_url meta-data value and gives it to an HhConnHelper, whose success
 * callback turns the response bytes into a string, while network and server errors do nothing.
 */
package hh.jpexamapp;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import hh.comlib.Com;
import hh.comlib.HhConnHelper;

public class MainActivity extends AppCompatActivity  {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext=this;

        // 测试Meta数据
        String s= Com.getAppMetaData(this,"api_url");

        // 通信助手
        HhConnHelper hhConnHelper=new HhConnHelper(s)
        {
            @Override
            public void DataSuccess() {
                // 解析应答数据
                Com.byteToString(this.getDataBytes());
            }

            @Override
            public void NetworkError() {

            }

            @Override
            public void ServerError() {

            }
        };
    }
}
