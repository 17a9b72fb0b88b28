/*
 * Serializable record of an image folder (name, path, cover image and its images) that is compared
 * by path.
 */
package com.zenrodor.formhabit.imageselector.bean;

import java.io.Serializable;
import java.util.List;

// 文件夹实体类
public class Folder implements Serializable {
    public String name;// 文件夹名称
    public String path;// 文件夹路径
    public Image cover;// 首图
    public List<Image> images;// 文件夹下的所有图片

    // 文件夹路径相同（忽略大小写）就代表相等
    @Override
    public boolean equals(Object o) {
        // A non-Folder argument throws on the cast, is printed, and falls back to identity
        // comparison.
        try {
            Folder other = (Folder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
