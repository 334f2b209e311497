/*
 * Provides one shared access object for stored FenJiuKhdaVo records, doing every query and write
 * through LitePal. saveOrReplace, save and replaceAll are synchronized on that instance, so they
 * do not interleave with one another, while the finds and deleteByKhdaid run unsynchronized.
 * saveOrReplace relies on deleteByKhdaid to clear the rows for a khdaid before it saves.
 */
package com.ixlevel.work.khda.db;

import android.content.Context;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 酒、白酒表
 */
public class FenJiuKhdaDao implements BaseColumns {

    private ChatDbHelper chatDb;
    private Gson gson;
    private KhLxDao khLxDao;

    //单例模式
    private static volatile FenJiuKhdaDao instance = null;
    private final boolean initialized = true;

    //单例模式
    private FenJiuKhdaDao(Context context) {
        this.chatDb = ChatDbHelper.getInstance(context);
        this.gson = new Gson();
        this.khLxDao = new KhLxDao(context);
    }

    /**
     * 获取类的实例
     */
    public static FenJiuKhdaDao getInstance(Context context) {

        // The Context is used only when the object is created; later calls ignore it until
        // clearInstance resets the shared reference.
        if (instance == null) {
            synchronized (FenJiuKhdaDao.class) {
                instance = new FenJiuKhdaDao(context);
            }
        }

        return instance;
    }

    /**
     * 重置实例
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * 根据khdaid插入或者更新一个数据
     *
     * @param fenJiuKhdaVo 数据
     */
    public synchronized long saveOrReplace(FenJiuKhdaVo fenJiuKhdaVo) {
        // After this delete, the conditional saveOrUpdate finds no row with that khdaid and stores
        // the object as a new one; the returned value is the constant 0.
        deleteByKhdaid(fenJiuKhdaVo.getKhdaid());
        fenJiuKhdaVo.saveOrUpdate(" khdaid = ? ", String.valueOf(fenJiuKhdaVo.getKhdaid()));
        return 0;
    }

    public synchronized long save(FenJiuKhdaVo fenJiuKhdaVo) {
        fenJiuKhdaVo.saveOrUpdate();
        return 0;
    }

    /**
     * 根据是否备案查找
     *
     * @param bhFlag 1为备案客户,0为未备案客户
     * @return List<FenJiuKhdaVo>
     */
    public List<FenJiuKhdaVo> findByBhFlag(int bhFlag) {
        // 0 selects rows whose khbh equals the empty string, and any other value selects the rest;
        // rows with a NULL khbh match neither SQL comparison.
        if (bhFlag == 0) {
            return DataSupport.where(" khbh == '' ").find(FenJiuKhdaVo.class);
        } else {
            return DataSupport.where(" khbh != '' ").find(FenJiuKhdaVo.class);
        }
    }

    /**
     * 替换所有数据
     *
     * @param originalData 全部数据
     */
    public synchronized void replaceAll(List<FenJiuKhdaVo> originalData) {
        // An empty list leaves the table empty.
        DataSupport.deleteAll(FenJiuKhdaVo.class);
        DataSupport.saveAll(originalData);
    }

    /**
     * 查询所有白酒客户档案
     *
     * @return List<FenJiuKhdaVo> 集合
     */
    public List<FenJiuKhdaVo> findAll() {
        List<FenJiuKhdaVo> list = DataSupport.findAll(FenJiuKhdaVo.class);
        return list;
    }

    /**
     * 根据名称查询白酒客户
     */
    public FenJiuKhdaVo findByName(String name) {
        return DataSupport.where(" name = ?", name).findFirst(FenJiuKhdaVo.class);

    }

    /**
     * 根据关键字搜索
     *
     * @return List<FenJiuKhdaVo> 集合
     */
    public List<FenJiuKhdaVo> searchByKeyword(String keyword1, String keyword2) {
        StringBuffer whereSql = new StringBuffer();
        whereSql
                .append("khsr like ?")
                .append(" or khsryinli  like ?");
        // A row matches when khsr contains keyword1 or khsryinli contains keyword2; for example
        // "ab" becomes the pattern "%ab%".
        return DataSupport.where(whereSql.toString(), "%" + keyword1 + "%", "%" + keyword2 + "%")
                .find(FenJiuKhdaVo.class);
    }

    /**
     * 删除表格中某个khdaid对应的信息
     *
     * @param khdaid 客户档案ID
     * @return 成功删除的条数
     */
    public int deleteByKhdaid(String khdaid) {
        // Returns the number of rows removed, 0 when none match.
        return DataSupport.deleteAll(FenJiuKhdaVo.class.getSimpleName(), " khdaid = ? ", khdaid);
    }
}
