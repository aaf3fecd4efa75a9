/*
 * Shows a screen of buttons that download either of two PDF eBooks, copy a fixed code to the
 * clipboard, or open one of six course pages in a browser. Downloads go through the system
 * DownloadManager, and the id of the latest request is kept in downloadID. A broadcast receiver is
 * registered with the activity in onCreateView and removed in onDestroyView. It compares each
 * finished-download broadcast with that id to decide whether to show a completion toast. Each
 * course button hands a fixed address to loadWebCourses, which starts a view intent, and onResume
 * sets the activity title.
 */
package org.dalrera.writingtask1;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class EBookFragment extends Fragment {
    private static final String TAG = "EBookFragment";
    /**
     * Direct file addresses of the two eBooks; downloadEBook takes the download title from the
     * text after the last slash.
     */
    private static final String URL_EBOOK_TASK1 = "https://www.writing-courses.example/wp-content/uploads/2020/09/IELTS-Writing-Task-1-eBook.pdf";
    private static final String URL_EBOOK_TASK2 = "https://www.writing-courses.example/wp-content/uploads/2020/09/IELTS-Writing-Task-2-eBook.pdf";
    private static final String URL_TASK1 = "https://www.writing-courses.example/course-writing-task-1-preparation.html";
    private static final String URL_TASK1_PLUS = "https://www.writing-courses.example/course-writing-task-1-preparation-plus.html";
    private static final String URL_TASK2 = "https://www.writing-courses.example/course-writing-task-2-preparation.html";
    private static final String URL_TASK2_PLUS = "https://www.writing-courses.example/course-writing-task-2-preparation-plus.html";
    private static final String URL_TASK1_2 = "https://www.writing-courses.example/ielts-complete-academic-writing-course.html";
    private static final String URL_TASK1_2_PLUS = "https://www.writing-courses.example/ielts-complete-academic-writing-plus-course.html";
    /**
     * CODE is the plain text placed on the clipboard, and LABEL is the description attached to
     * that ClipData.
     */
    private static final String CODE = "WTAC2020";
    private static final String LABEL = "Writing Courses Code";

    View v;
    /**
     * Id returned by the most recent enqueue; each new download overwrites it, so only the latest
     * request can trigger the completion toast.
     */
    private long downloadID;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        v = layoutInflater.inflate(R.layout.fragment_ebook_and_courses, container, false);
        //Register receiver for when the eBook download is complete
        getActivity().registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Button buttonEBookWritingTask1 = v.findViewById(R.id.buttonEBookWritingTask1);
        buttonEBookWritingTask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadEBook("task1");
            }
        });
        Button buttonEBookWritingTask2 = v.findViewById(R.id.buttonEBookWritingTask2);
        buttonEBookWritingTask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadEBook("task2");
            }
        });
        Button buttonCopy = v.findViewById(R.id.buttonCopy);
        buttonCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(LABEL,CODE);
                // Replacing the primary clip puts the code where any app's paste action can read
                // it; the toast confirms the copy.
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(),getString(R.string.discount_code_copy_toast),Toast.LENGTH_LONG).show();
            }
        });
        Button buttonCoursesWritingTask1 = v.findViewById(R.id.buttonCoursesWritingTask1);
        buttonCoursesWritingTask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebCourses(URL_TASK1);
            }
        });
        Button buttonCoursesWritingTask2 = v.findViewById(R.id.buttonCoursesWritingTask2);
        buttonCoursesWritingTask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebCourses(URL_TASK2);
            }
        });
        Button buttonCoursesTask12 = v.findViewById(R.id.buttonCoursesTask12);
        buttonCoursesTask12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebCourses(URL_TASK1_2);
            }
        });
        Button buttonCoursesWritingTask1Plus = v.findViewById(R.id.buttonCoursesWritingTask1Plus);
        buttonCoursesWritingTask1Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebCourses(URL_TASK1_PLUS);
            }
        });
        Button buttonCoursesWritingTask2Plus = v.findViewById(R.id.buttonCoursesWritingTask2Plus);
        buttonCoursesWritingTask2Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebCourses(URL_TASK2_PLUS);
            }
        });
        Button buttonCoursesTask12Plus = v.findViewById(R.id.buttonCoursesTask12Plus);
        buttonCoursesTask12Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebCourses(URL_TASK1_2_PLUS);
            }
        });
        return v;
    }

    private void loadWebCourses(String url) {
        Log.d(TAG,"WritingCoach Courses button pressed "+url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // CATEGORY_BROWSABLE limits the match to activities that accept being opened from a web
        // link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void downloadEBook(String section) {
        Log.d(TAG,"EBook Download Button "+section);
        // url starts empty and is filled by the switch; the buttons only ever pass task1 or task2.
        String url = "";
        switch (section) {
            case "task1":
                url = URL_EBOOK_TASK1;
                break;
            case "task2":
                url = URL_EBOOK_TASK2;
                break;
        }
        // Keeps the text after the last slash, so an address ending in
        // /IELTS-Writing-Task-1-eBook.pdf gives IELTS-Writing-Task-1-eBook.pdf.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        // Upper-cases the first character; both current names already start with I, so they stay
        // unchanged.
        filename = filename.substring(0,1).toUpperCase() + filename.substring(1);
        // The notification stays visible during the download and after it completes, and the
        // download may run over metered and roaming networks.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setTitle(filename)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The stored id is what the receiver matches against when the system reports a finished
        // download.
        downloadID = downloadManager.enqueue(request);// enqueue puts the download request in the queue.
        Toast.makeText(getActivity(),"Download will begin when you have an internet connection.",Toast.LENGTH_LONG).show();
    }

    //When the eBook download is completed this broadcast receiver is called
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        // A receiver registered this way runs on the activity's main thread, so showing a toast
        // here directly is allowed.
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                Toast.makeText(getActivity(),"Download Completed. Check your Downloads folder.",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreateView, so a view rebuilt from the back stack
        // registers it only once and the activity stops delivering broadcasts to this fragment.
        getActivity().unregisterReceiver(onDownloadComplete);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when this fragment returns from the back stack, so the
        // title is restored each time.
        getActivity().setTitle(getString(R.string.EBookTitle));
    }
}
