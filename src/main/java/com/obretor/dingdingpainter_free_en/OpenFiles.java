/*
 * Lets the user browse the file system starting at /sdcard and pick a picture file, returning its
 * full path to the calling activity. getFiles turns a directory into one map per entry (name,
 * type, icon, action label), and setCurrentListView binds those maps to the single ListView
 * through a new SimpleAdapter. The item listener either descends into a folder or returns a
 * picture, and the back button moves up one level. currentFilePath and currentFileList are shared
 * by both listeners and are always updated together, because click positions index
 * currentFileList.
 */
package com.obretor.dingdingpainter_free_en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenFiles extends Activity {
	private ListView lv;
	private SimpleAdapter adp;
	/**
	 * 当前文件列表
	 */
	private List<Map<String, Object>> currentFileList;
	/**
	 * 图片文件后缀
	 */
	private final String[] picFilesEnd = { "jpg", "png", "bmp", "gif" };
	/**
	 * 设置根目录
	 */
	private final String rootPath = "/sdcard";
	/**
	 * 当前目录路径
	 */
	private String currentFilePath = rootPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openfile);

		// The path label is not set here; it first shows a path after the first folder or back
		// click.
		currentFileList = getFiles(rootPath);
		lv = new ListView(this);
		setCurrentListView(lv, currentFileList);
		lv.setOnItemClickListener(cClickListener);

		FrameLayout result_fram = (FrameLayout) findViewById(R.id.file_list_layout);
		result_fram.addView(lv);
		Button bbackButton = (Button) findViewById(R.id.file_back_button);
		bbackButton.setOnClickListener(cbackListener);

	}

	private void setCurrentListView(ListView lvc,
			List<Map<String, Object>> FileList) {
		// Keys bind to views by position: name to file_title, type to file_info, img to file_img,
		// info_go to file_info2. Each call replaces the previous adapter.
		adp = new SimpleAdapter(this, FileList, R.layout.file_list, new String[] { "name",
				"type", "img", "info_go" }, new int[] { R.id.file_title, R.id.file_info,
				R.id.file_img, R.id.file_info2 });
		lvc.setAdapter(adp);
	}

	/**
	 * 读取目录下各类文件
	 * 
	 * @param filePath
	 *            目录
	 * @return 文件列表
	 */
	private List<Map<String, Object>> getFiles(String filePath) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		File path = new File(filePath);
		// listFiles is called twice; the null check guards against a path that is not a readable
		// directory.
		if (path.listFiles() != null) {
			File[] files = path.listFiles();
			for (File currentFile : files) {
				map = new HashMap<String, Object>();
				map.put("name", currentFile.getName());
				if (currentFile.isDirectory()) {
					map.put("type", "FOLDER");
					map.put("img", R.drawable.folder);
					map.put("info_go", "Browse");
				} else {
					// endsWith is case-sensitive and checks no dot, so "photo.JPG" becomes UNKNOWN
					// while a name like "xpng" counts as PIC.
					if (currentFile.getName().endsWith(picFilesEnd[0])) {
						map.put("type", "PIC");
						map.put("img", R.drawable.jpg);
						map.put("info_go", "Open");
					} else if (currentFile.getName().endsWith(picFilesEnd[1])) {
						map.put("type", "PIC");
						map.put("img", R.drawable.png);
						map.put("info_go", "Open");
					} else if (currentFile.getName().endsWith(picFilesEnd[2])) {
						map.put("type", "PIC");
						map.put("img", R.drawable.bmp);
						map.put("info_go", "Open");
					} else if (currentFile.getName().endsWith(picFilesEnd[3])) {
						map.put("type", "PIC");
						map.put("img", R.drawable.gif);
						map.put("info_go", "Open");
					} else {
						// UNKNOWN entries set no "info_go", so file_info2 gets no text for them.
						map.put("type", "UNKNOWN");
						map.put("img", R.drawable.unknown);
					}
				}
				list.add(map);
			}
			return list;
		} else {
			// A path that cannot be listed gives an empty list, as an empty directory does.
			return list;
		}
	}

	private View.OnClickListener cbackListener = new View.OnClickListener() {
		public void onClick(View v) {
			File cf = new File(currentFilePath);
			// For example, /sdcard/DCIM goes back to /sdcard. From /sdcard the parent is "/", so
			// the list resets to rootPath and never goes above it.
			if (cf.getParent() != null && !cf.getParent().equals("/")) {
				currentFileList = getFiles(cf.getParent());
				setCurrentListView(lv, currentFileList);
				currentFilePath = cf.getParent();
			} else {
				currentFileList = getFiles(rootPath);
				setCurrentListView(lv, currentFileList);
				currentFilePath = rootPath;
			}
			TextView pathText = (TextView) findViewById(R.id.file_path_text);
			pathText.setText(currentFilePath);
		}
	};

	private AdapterView.OnItemClickListener cClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView pathText = (TextView) findViewById(R.id.file_path_text);
			// The position matches currentFileList because the adapter was built from that same
			// list.
			if (currentFileList.get(position).get("type").equals("FOLDER")) {
				String cf = currentFileList.get(position).get("name").toString();
				// For example, "/sdcard" plus folder "DCIM" gives "/sdcard/DCIM".
				currentFilePath = currentFilePath + "/" + cf;
				currentFileList = getFiles(currentFilePath);
				setCurrentListView(lv, currentFileList);
				pathText.setText(currentFilePath);
			} else if (currentFileList.get(position).get("type").equals("PIC")) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(); 
				bundle.putInt("GET_BGFILE_MODE", 1);
				bundle.putString("GET_BGFILE", currentFilePath + "/"
						+ currentFileList.get(position).get("name").toString());
				intent.putExtras(bundle);
				// Returns RESULT_FIRST_USER with the picture's full path under "GET_BGFILE" and mode 1
				// under "GET_BGFILE_MODE".
				setResult(RESULT_FIRST_USER, intent);
				// Closes the picker so the caller receives the result set just above.
				finish();
			} else if (currentFileList.get(position).get("type").equals("UNKNOWN")) {

			}

		}
	};
}
