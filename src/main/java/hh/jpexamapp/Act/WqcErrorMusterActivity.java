/*
 * Lists per-type error counts, totals and percentages for one exam level chosen in a spinner, and
 * opens a record screen for a tapped type. Choosing a level calls GetData, which builds a JSON
 * request on a worker thread, parses the reply with getErrorMusterList and sends the result to the
 * handler as a message code. The handler runs on the main thread and either replaces
 * errorMusterList and refreshes its adapter, or shows an empty-result dialog or a failure toast.
 * errorMusterList is shared: the adapter reads it, the handler rewrites it and onItemClick looks
 * rows up in it.
 */
package hh.jpexamapp.Act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.Bll.AnalysisUtils;
import hh.jpexamapp.Bll.ErrorMusterAdapter;
import hh.jpexamapp.Bll.HttpConn;
import hh.jpexamapp.Bll.MyApp;
import hh.jpexamapp.Bll.StatusBarUtil;
import hh.jpexamapp.Model.ErrorMusterItem;
import hh.jpexamapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WqcErrorMusterActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private HttpConn mycon = new HttpConn();
	private StatusBarUtil statusBarUtil = new StatusBarUtil();
	private ListView listView;
	private Context mContext;
	private Spinner testSpinner;
	/**
	 * Backing list for errorMusterAdapter. It is assigned once and then only changed in place, so
	 * the adapter keeps seeing the same object.
	 */
	private List<ErrorMusterItem> errorMusterList;
	private ErrorMusterAdapter errorMusterAdapter;
	private boolean status;
	private String code, userName;
	/**
	 * Level sent with the request; onItemSelected overwrites it before each fetch.
	 */
	private String SubjectName = "N1";

	/**
	 * Message code for a non-empty result; the handler also knows 5 for an empty result and 6 for
	 * a failed request.
	 */
	private static final int COMPLETED = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wqc_wdct);
		statusBarUtil.setStatusBar(this, Color.TRANSPARENT);
		statusBarUtil.setStatusTextColor(false, this);
		mContext = WqcErrorMusterActivity.this;
		userName = AnalysisUtils.readLoginUserName(this);
		listView = findViewById(R.id.view_wdctlist);
		listView.setOnItemClickListener(this);

		testSpinner = findViewById(R.id.spin_two);
		testSpinner.setOnItemSelectedListener(this);

		errorMusterList = new ArrayList<ErrorMusterItem>();
		errorMusterAdapter = new ErrorMusterAdapter(mContext, errorMusterList);
		listView.setAdapter(errorMusterAdapter);

		// The index found here is used as the spinner position, so this order must match the
		// spinner's entries; a stored "N2" gives i = 1, the second entry.
		String[] temp = new String[] { "N1", "N2", "N3" };
		// Only runs when a stored subject name is non-empty; the spinner starts on that level.
		if (!AnalysisUtils.getSubjectName(WqcErrorMusterActivity.this).equals(
				"")) {
			// A stored name outside these three matches nothing, and the spinner keeps its default
			// entry.
			for (int i = 0; i < temp.length; i++) {
				if (AnalysisUtils.getSubjectName(WqcErrorMusterActivity.this).equals(temp[i])) {
					testSpinner.setSelection(i, true);
					break;
				}
			}
		}

		// Sent with every request and passed on to the record screen.
		code = AnalysisUtils.readGetVisitorCode(mContext);
		if (MyApp.userInfor != null) {
			if (MyApp.userInfor.getName() != null) {
				String firstName = MyApp.userInfor.getName();
			}
		}
	}

	// 在主线程中刷新错题列表，没有数据时弹出提示
	Handler handler = new Handler() {
		// Code 0 replaces the rows with msg.obj. Code 5 empties them first, so the previous
		// level's rows do not stay visible under the dialog.
		public void handleMessage(Message msg) {
			System.out.println("!!!!!!=====================+++++");
			if (msg.what == COMPLETED) {
				errorMusterList.clear();
				errorMusterList.addAll((List<ErrorMusterItem>) msg.obj);
				errorMusterAdapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				errorMusterAdapter.notifyDataSetChanged();
			} else if (msg.what == 5) {
				errorMusterList.clear();
				errorMusterAdapter.notifyDataSetChanged();

				final AlertDialog alert = new AlertDialog.Builder(mContext)
						.create();
				alert.setTitle("温馨提示");
				alert.setMessage("没有错题记录！！");
				alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 关闭对话框
								alert.dismiss();
							}
						});
				System.out.println("=====================+++++");
				// Showing a dialog for a finishing activity would fail because its window is going
				// away, so the dialog is then skipped.
				if (!isFinishing()) {
					alert.show();
				}
			} else if (msg.what == 6) {
				mycon.midToast(mContext, "网络访问失败！！", Toast.LENGTH_LONG, Color.BLACK);
			}
		}
	};

	public void onClickWdct(View view) {
		// Only the left header icon is handled; any other id falls to default and does nothing.
		switch (view.getId()) {
		// 退出当前页面
		case R.id.wdct_header_left_iv:
			finish();
			break;

		default:
			break;
		}
	}

	// 我的错题集合，请求数据使用（接口中取到相应的数据，并装载进来）
	public ArrayList<ErrorMusterItem> getErrorMusterList(String json)
			throws JSONException {
		// Expects a JSON array of objects, each with all six keys; a missing key or a non-object
		// element throws JSONException. getString also turns numeric values into strings. "[]"
		// gives an empty list, which GetData reports as code 5.
		ArrayList<ErrorMusterItem> errorList = new ArrayList<ErrorMusterItem>();
		JSONArray jsonArr = new JSONArray(json);
		for (int i = 0; i < jsonArr.length(); i++) {
			ErrorMusterItem item = new ErrorMusterItem();
			JSONObject jsonObj = jsonArr.getJSONObject(i);
			item.setId(jsonObj.getString("Type_ID"));
			item.setTypeName(jsonObj.getString("TypeName"));
			item.setStNum(jsonObj.getString("errornum"));
			item.setSumnum(jsonObj.getString("sumnum"));
			item.setPercentage(jsonObj.getString("bl"));
			item.setSubjectName(jsonObj.getString("SubjectName"));
			errorList.add(item);
		}
		return errorList;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// position indexes errorMusterList directly, because the list has no header or footer
		// views. The record screen gets the tapped row's Type_ID and an empty Record_Id.
		Intent intent = new Intent(this, zhtRecordActivity.class);
		intent.putExtra("Record_Id", "");
		intent.putExtra("Type_ID", errorMusterList.get(position).getId());
		intent.putExtra("UserName", userName);
		intent.putExtra("Code", code);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {

		// Nothing else starts a request, so the first list comes from the spinner reporting its
		// initial selection.
		SubjectName = parent.getItemAtPosition(position).toString();
		GetData(userName, code, SubjectName);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The parameters shadow the fields and are captured by the thread, so a later change to
	 * SubjectName does not alter a running request. Each call starts its own thread and reports
	 * only through handler messages.
	 */
	public void GetData(final String userName, final String code,
						final String SubjectName) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserName", userName);
					jsonObject.put("Code", code);
					jsonObject.put("SubjectName", SubjectName);
					String strJson = jsonObject.toString();
					// 获取错题分类列表
					String strResult = mycon.GetApi("typeerrorlist ",
							strJson, mContext);
					System.out.println("typeerrorlist##############"
							+ strResult);
					ArrayList<ErrorMusterItem> newList = new ArrayList<ErrorMusterItem>();
					// A response that is not a JSON array, or lacks a key, throws before the list is
					// handed over. The old list then stays on screen and code 6 tells of the failure.
					newList = getErrorMusterList(strResult);

					// The handler replaces the list on the main thread, not appends to it, so an
					// empty result for the new subject yields code 5.
					msg.obj = newList;

					// The size is checked here because the handler chooses its branch by msg.what
					// alone.
					if (newList.size() == 0) {
						msg.what = 5;
					} else {
						msg.what = COMPLETED;
					}
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Every failure, whether network or parsing, ends up as code 6.
					e.printStackTrace();
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}

}
