package com.elrania.dedicatedpress.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Class to show the image and download and send it
 */
public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {


    AQuery aQuery;

    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;


    public PagerAdapter(Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.IMAGES=IMAGES;
        inflater = LayoutInflater.from(context);
        aQuery = new AQuery(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Each page has the image plus share, download and close buttons.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        ImageView imageView = imageLayout
                .findViewById(R.id.image);
        ImageView iVS = imageLayout
                .findViewById(R.id.iVShare);
        ImageView iVD = imageLayout
                .findViewById(R.id.iVDown);
        ImageView iVC = imageLayout
                .findViewById(R.id.iVClose);
        // Final so the click listeners below can capture the path of this page.
        final String path_pic=IMAGES.get(position);
        aQuery.id(imageView).image(path_pic);


        view.addView(imageLayout, 0);

        iVC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).onBackPressed();
            }
        });
        iVS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The link text is shared, not the image data.
                sendIntent.putExtra(Intent.EXTRA_TEXT, path_pic);
                ((Activity) context).startActivity(Intent.createChooser(sendIntent, "Share link using"));
            }
        });
        iVD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Descargando...", Toast.LENGTH_SHORT).show();
                new DownloadFile().execute(path_pic);
            }
        });

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores what it gets, so pages are rebuilt from
        // IMAGES.
        return null;
    }

    /**
     * Task to download the img into the external storage Pictures folder
     */
    class DownloadFile extends AsyncTask<String, Integer, Long> {
        /**
         * Built with the adapter's context, which must be able to show a dialog.
         */
        ProgressDialog mProgressDialog = new ProgressDialog(context);

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Downloading");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        String strFolderName;

        @Override
        protected Long doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);

                URLConnection conexion = url.openConnection();
                conexion.connect();
                // Can be -1 (or 0) when the server sends no length; no progress is shown then, and
                // the dialog closes when the task ends.
                int lenghtOfFile = conexion.getContentLength();
                //create folder is not exist

                String strpath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES;

                Log.i("path","->"+strpath);
                File filefolder = new File(strpath);
                if (!filefolder.exists())
                    filefolder.mkdir();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream());
                // Output stream to write file, named by the time so an earlier download is kept
                File nameFile = new File(strpath + "/image_" + System.currentTimeMillis() + ".jpg");
                OutputStream output = new FileOutputStream(nameFile);

                byte[] data = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0)
                        publishProgress((int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Asks the media scanner to add the file so it shows in the gallery.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(nameFile)));
                return total;

            } catch (Exception e) {
            }
            // null tells onPostExecute that the download failed.
            return null;
        }


        protected void onProgressUpdate(Integer... progress) {


            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * Closes the dialog once the task ends, whether or not progress reached 100, and says
         * whether the file was saved.
         */
        protected void onPostExecute(Long result) {
            mProgressDialog.dismiss();
            Toast.makeText(context, result != null ? "File Downloaded" : "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * to updater the photo gallery when download the img
     * @param srtpath the sdcard path
     */
    public void galleryAddPic(String srtpath) {
        Log.i("Path","-->"+srtpath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uri.fromFile adds the "file:" scheme to the plain path.
        File f = new File(srtpath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


}
