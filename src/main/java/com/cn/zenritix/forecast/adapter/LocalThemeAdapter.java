/*
 * Lists downloaded skins with logo, name, author and size, and installs a skin when its preview
 * image is tapped. Each row's preview view carries a Tag that getView refreshes with the current
 * position and SkinConfigVO, and onClick reads it to choose the install route. A skin already
 * unpacked under the skinoutput folder is applied at once by saving its folder name and sending a
 * broadcast. Otherwise its zip under the skindownload folder goes to TransactionManager for
 * SkinInstall, and the completion callback reaches the user as a toast through the shared static
 * handler.
 */
package com.cn.zenritix.forecast.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.db.SkinConfigVO;
import com.cn.zenritix.forecast.manager.HandResults;
import com.cn.zenritix.forecast.manager.SkinInstall;
import com.cn.zenritix.forecast.manager.TransactionManager;
import com.cn.zenritix.forecast.util.WeathForecastUtil;

import java.io.File;
import java.util.List;

/**
 * 显示皮肤的图片
 */
public class LocalThemeAdapter extends BaseAdapter implements View.OnClickListener
{
    /**皮肤图片路径**/
    private final static String LOGO_PATH = "sg_weather" + File.separator + "temp" + File.separator + "skinImage";
    /**皮肤压缩文件解压后文件**/
    private static final String SKINOUT_PATH = "sg_weather" + File.separator + "skinoutput";
    /**皮肤下载后文件**/
    private static final String SKINDOWN_PATH = "sg_weather" + File.separator + "skindownload";
    
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * install results posted to it are toasted on that thread; a message without a "msg" string is
     * ignored.
     */
    private static Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            String msgStr = msg.getData().getString("msg");
            if (msgStr != null)
            {
                Toast.makeText(MApp.app, msgStr, Toast.LENGTH_LONG).show();
            }
        }
    };
    
    /**
     * Created lazily in getView from the parent's context, because the constructor receives no
     * Context.
     */
    private LayoutInflater layoutInflater;
    /**皮肤参数存储对象**/
    private List<SkinConfigVO> list;
    
    public LocalThemeAdapter(List<SkinConfigVO> list)
    {
        this.list = list;
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list shows no rows.
        return list ==null? 0 :list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the SkinConfigVO.
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            if (layoutInflater == null)
            {
                layoutInflater = LayoutInflater.from(parent.getContext());
            }
            
            convertView = layoutInflater.inflate(R.layout.main_set_theme_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.explorer = (ImageView)convertView.findViewById(R.id.iv_set_theme_explorer);
            /**为显示的皮肤图片控件添加点击事件**/
            viewHolder.explorer.setOnClickListener(this);
            //设置explorer的tag
            Tag tag = new Tag();
            // One Tag is made per inflated row and kept; getView overwrites its fields on each
            // bind, so a click on a recycled row acts on the skin that row currently shows.
            viewHolder.explorer.setTag(tag);
            
            viewHolder.themeLogo = (ImageView)convertView.findViewById(R.id.iv_set_theme_image);
            viewHolder.skinName = (TextView)convertView.findViewById(R.id.tv_set_theme_skinName);
            viewHolder.skinAuthor = (TextView)convertView.findViewById(R.id.tv_set_theme_skinAuthor);
            viewHolder.skinSize = (TextView)convertView.findViewById(R.id.tv_set_theme_skinSize);
            convertView.setTag(viewHolder);
        }
        
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        SkinConfigVO skinConfigVO = list.get(position);
        //设置explorer的tag
        Tag tag = (Tag)viewHolder.explorer.getTag();
        tag.position = position;
        tag.skinConfigVO = skinConfigVO;
        
        // For a null entry only the Tag is updated, and onClick then does nothing for that row.
        if (skinConfigVO != null){
            String logoUrl = skinConfigVO.getLogoUrl();
            String skinName = skinConfigVO.getSkinName();
            String skinAuthor = skinConfigVO.getSkinAuthor();
            int skinSize = skinConfigVO.getSkinSize();
            String logoName = getFileName(logoUrl);
            // The logo is read from external storage by the last segment of the logo URL, e.g.
            // "/x/b.png" becomes <storage root>/sg_weather/temp/skinImage/b.png; without mounted
            // storage no image is set.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
            if (sdCardExist){
                File sdDir  = Environment.getExternalStorageDirectory();//获取根目录
                File logoFile = new File(sdDir, LOGO_PATH + File.separator + logoName);
                Uri uri = Uri.parse(logoFile.getAbsolutePath()); 
                viewHolder.themeLogo.setImageURI(uri);
            }
            // Concatenating with "" turns a null author or name into the text "null" instead of
            // throwing.
            viewHolder.skinAuthor.setText(""+skinAuthor);
            viewHolder.skinName.setText(""+skinName);
            // Size is the stored integer plus "KB", e.g. 256 gives "256KB".
            viewHolder.skinSize.setText(skinSize + "KB");
        }
        
        return convertView;
    }
    
    /**从 URL 获取文件名**/
    private String getFileName(String ulPath)
    {
        // Takes everything after the last '/', e.g. "/x/skin.zip" gives "skin.zip"; with no '/'
        // lastIndexOf gives -1 and the whole string comes back. The path must not be null.
        String fileName = ulPath.substring(ulPath.lastIndexOf('/') + 1);
        return fileName;
    }
    
    /***
     * 为设置页面的查看皮肤的内部图片添加点击事件，点击打开皮肤
     */
    @Override
    public void onClick(View v)
    {
        // The Tag was filled by getView, so it holds the SkinConfigVO of the row as last bound.
        Tag tag = (Tag)v.getTag();
        SkinConfigVO skinConfigVO = tag.skinConfigVO;
        if (skinConfigVO != null){
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
            if (sdCardExist){
                //安装
                String skinUrl = skinConfigVO.getSkinUrl();
                String skinName = skinConfigVO.getSkinName();
                String skin = getFileName(skinUrl);
                String  name= "";
                //解压目录名保留到第一个"."为止
                int index = skin.indexOf(".");
                if (index != -1){
                    name = skin.substring(0,index + 1);
                }
                File sdDir  = Environment.getExternalStorageDirectory();//获取根目录
                File skinOut = new File(sdDir, SKINOUT_PATH + File.separator + name);
                // An unpacked folder is applied directly and the zip is not looked at.
                if (skinOut.isDirectory()){
                    Toast.makeText(MApp.app, "安装" + skinName, Toast.LENGTH_LONG).show();
                    Log.v("path", skinOut.getAbsolutePath());
                    install(skinOut);
                }else {
                    // The archive is looked up under SKINDOWN_PATH by its full file name, dot and
                    // extension included.
                    File zipFile = new File(sdDir, SKINDOWN_PATH + File.separator + skin);
                    Log.v("path", zipFile.getAbsolutePath());
                    
                    if (zipFile.isFile()){
                        Toast.makeText(MApp.app, "安装" + skinName, Toast.LENGTH_LONG).show();
                        //压缩文件存在，解压并安装
                        TransactionManager transactionManager = TransactionManager.getInstance();
                        // SkinInstall.class is given to the manager and the manager started before
                        // the request is addressed to that same class; the ZipRequest carries the
                        // row position and the archive file.
                        transactionManager.putProcessSource(SkinInstall.class);
                        transactionManager.start();
                        SkinInstall.ZipRequest zipRequest = new SkinInstall.ZipRequest();
                        zipRequest.position = tag.position;
                        zipRequest.zipFile = zipFile;
                        
                        transactionManager.sendRequest(SkinInstall.class, zipRequest, new HandResults()
                        {
                            
                            @Override
                            public void results(Object result)
                            {
                                //解压安装完成,发送给handler做相应的处理
                                Message message = handler.obtainMessage(); 
                                Bundle bundle = new Bundle(); 
                                bundle.putString("msg", "安装完成"); 
                                message.setData(bundle); 
                                handler.sendMessage(message); 
                            }
                        });
                    }else {
                        Toast.makeText(MApp.app, "无法安装" + skinName + "可能皮肤文件已经不存在了", Toast.LENGTH_LONG).show();
                    }
                    
                }
                
                
            }else {
                Toast.makeText(MApp.app, "没有SD卡，无法安装", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /***
     * 安装皮肤
     * @param file 安装文件夹
     */
    private void install(File file){
        // Only the folder's last path segment is saved, e.g. a folder ending in skinoutput/blue.
        // saves "blue."; the broadcast goes out through the application object MApp.app.
        Log.v("ttt", "安装皮肤");
        //设置轻量级数据
        WeathForecastUtil.saveWidgetSkin(file.getName());
        
        //发送更新广播为了实时显示皮肤
        Intent intent = new Intent();
        intent.setAction("com.cn.zenritix.service.minute");
        MApp.app.sendBroadcast(intent);
    }
    
    
    private static class ViewHolder{
        public ImageView explorer;//预览图片
        public ImageView themeLogo;//皮肤logo
        public TextView skinName;//皮肤名称
        public TextView skinAuthor;//皮肤设计者
        public TextView skinSize;//皮肤大小
    }
    
    
    /**给explorer标注附加属性**/
    private static class Tag{
        /**当前显示的图片在listView中的位置**/
        public int position;
        /**
         * The skin shown by the row at position; when null, onClick does nothing.
         */
        public SkinConfigVO skinConfigVO;
    }
}
