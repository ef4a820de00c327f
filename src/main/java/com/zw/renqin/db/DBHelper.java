/*
 * Wraps the local SQLite database RENQIN with four tables: events (rq_event), gifts received per
 * event (rq_manager), gifts sent (rq_out) and linkmen (rq_likeman). The raw insert, update, delete
 * and query methods work on dbInstance, which exists only after open(), so a caller must call
 * open() first and close() after. The list, sum and sync methods each call open() themselves, run
 * their SQL, build model objects by reading cursor columns by index, close their cursors and then
 * close the database. The tables are built by the inner DBCreator the first time the file is
 * opened. Because columns are read by position, the table layouts below and those index reads must
 * change together.
 */
package com.zw.renqin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类，封装了对本地数据库的各种增删查改
 */
public class DBHelper {

    /**
     * Kept only so that open() can build a new DBCreator.
     */
    private Context context = null;

    private static final String DB_NAME = "RENQIN";

    /**
     * Raising this value makes the next open() run onUpgrade, which drops every table and rebuilds
     * it empty.
     */
    private static final int DB_VERSION = 1;

    private DBCreator dbCreator = null;

    /**
     * Stays null until open() runs; after close() it still points at the closed database, so raw
     * calls must come between open() and close().
     */
    private SQLiteDatabase dbInstance = null;

    public SQLiteDatabase getDbInstance() {
        return dbInstance;
    }

    /**
     * A database set here is replaced by the next open().
     */
    public void setDbInstance(SQLiteDatabase dbInstance) {
        this.dbInstance = dbInstance;
    }

    public DBHelper(Context context) {
        this.context = context;
    }

    /**
     * @name open
     * @description 打开数据库。
     */
    public void open() {
        // A new helper is built on every open; getWritableDatabase creates the file and runs
        // onCreate the first time, or runs onUpgrade when the stored version is below DB_VERSION.
        dbCreator = new DBCreator(context, DB_NAME, null, DB_VERSION);
        dbInstance = dbCreator.getWritableDatabase();
    }

    /**
     * @name close
     * @description 关闭数据库。
     */
    public void close() {
        // Relies on dbCreator set by open(), so it must follow an open() call.
        dbCreator.close();
    }

    /**
     * @name insert
     * @param table 要插入的表的名称
     * @param values 要插入的记录的各个属性值
     * @description 插入。
     */
    public void insert(String table, ContentValues values) {
        // The row id, or -1 on failure, returned by SQLiteDatabase.insert is not passed back to
        // the caller.
        dbInstance.insert(table, null, values);
    }

    /**
     * @name update
     * @param table 要更新的表的名称
     * @param values 要插入的记录的各个属性值
     * @param whereClause 为一组筛选条件，即where字句
     * @param whereAgrs 与筛选条件对应的参数
     * @returns void
     * @description 更新。
     */
    public void update(String table, ContentValues values, String whereClause,
                       String[] whereAgrs) {
        // A null whereClause updates every row of the table; the count of changed rows is not
        // returned.
        dbInstance.update(table, values, whereClause, whereAgrs);
    }

    /**
     * @name delete
     * @param table 要删除的表的名称
     * @param whereClause 为一组筛选条件，即where字句
     * @param whereArgs 与筛选条件对应的参数
     * @returns void
     * @description 删除。
     */
    public void delete(String table, String whereClause, String[] whereArgs) {
        // A null whereClause deletes every row of the table.
        dbInstance.delete(table, whereClause, whereArgs);
    }

    /**
     * @name query
     * @param sql 为要执行的查询语句
     * @param selectionArgs 与筛选条件对应的参数
     * @returns Cursor
     * @description 查询。
     */
    public Cursor query(String sql, String[] selectionArgs) {
        // The returned cursor is still open; the caller must close it before close() is called.
        return dbInstance.rawQuery(sql, selectionArgs);
    }

    /**
     * @name getQueryRQEventList
     * @param sql 为要执行的查询语句
     * @param selectionArgs 与筛选条件对应的参数
     * @returns ArrayList
     * @description 查询，返回事件列表。
     */
    public ArrayList<RQEvent> getQueryRQEventList(String sql, String[] selectionArgs) {
        // The sql must return the event id in column 0 and the event type in column 1, as "select
        // * from rq_event" does.
        ArrayList<RQEvent> rqEventlist = new ArrayList<RQEvent>();
        open();
        Cursor eventCursor = query(sql, selectionArgs);
        while (eventCursor.moveToNext()) {
            RQEvent rqEvent = new RQEvent();
            rqEvent.setRqEventId(eventCursor.getInt(0));
            rqEvent.setRqEventType(eventCursor.getString(1));
            // For each event a second query adds up every amount received for it; the int id is
            // joined straight into the text, for example "...where rqevent_id=3".
            Cursor moneyCursor = query("select sum(rqmanager_money) from rq_manager where rqevent_id="+ rqEvent.getRqEventId(),null);
            while (moneyCursor.moveToNext()){
                // The aggregate query gives a single row, so this loop runs once and sets the
                // event's total.
                rqEvent.setSummoney(moneyCursor.getDouble(0));
            }
            moneyCursor.close();
            rqEventlist.add(rqEvent);
        }
        if (!eventCursor.isClosed())
            eventCursor.close();
        // Runs only after every cursor opened here has been closed.
        close();
        return rqEventlist;
    }

    /**
     * @name getQueryRQDetailList
     * @param sql 为要执行的查询语句
     * @param selectionArgs 与筛选条件对应的参数
     * @returns ArrayList
     * @description 收礼情况的查询，返回收情列表。
     */
    public ArrayList<RQManager> getQueryRQDetailList(String sql, String[] selectionArgs) {
        ArrayList<RQManager> rqManagerlist = new ArrayList<RQManager>();
        open();
        // The sql must return columns in rq_manager's order: 0 id, 1 name, 2 money, 3 date and 4
        // goods; the date column is skipped.
        Cursor c1 = query(sql, selectionArgs);
        while (c1.moveToNext()) {
            RQManager rqManager = new RQManager();
            rqManager.setRqmId(c1.getInt(0));
            rqManager.setRqmName(c1.getString(1));
            // The money column is declared real but is read here as a float.
            rqManager.setRqmMoney(c1.getFloat(2));
            rqManager.setGoods(c1.getString(4));
            rqManagerlist.add(rqManager);
        }
        if (!c1.isClosed()) {
            c1.close();
        }
        close();
        return rqManagerlist;
    }

    /**
     * @name getRQOutList
     * @param sql 为要执行的查询语句
     * @param selectionAgrs 与筛选条件对应的参数
     * @returns ArrayList
     * @description 送情情况的查询，返回送情列表。
     */
    public ArrayList<RQOut> getRQOutList(String sql, String[] selectionAgrs) {
        ArrayList<RQOut> rqOutList = new ArrayList<RQOut>();
        open();
        // The sql must return columns in rq_out's order: id, type, name, money, goods; rq_out
        // stores money as text, and getFloat lets SQLite convert it to a number.
        Cursor c = query(sql, selectionAgrs);
        while (c.moveToNext()) {
            RQOut rqOut = new RQOut();
            rqOut.setRqOutId(c.getInt(0));
            rqOut.setRqOutType(c.getString(1));
            rqOut.setRqOutName(c.getString(2));
            rqOut.setRqOutMoney(c.getFloat(3));
            rqOut.setGoods(c.getString(4));
            rqOutList.add(rqOut);
        }
        if (!c.isClosed()) {
            c.close();
        }
        close();
        return rqOutList;
    }

    /**
     * Merges every received and every sent record for one name into one list, received records
     * first, each tagged 收情 or 送情.
     */
    public ArrayList getContactByName(String name) {
        ArrayList<Contact> conlist = new ArrayList<>();
        open();
        //获取所有的收情User
        Cursor c = query("select * from rq_manager where rqmanager_name= ?", new String[]{String.valueOf(name)});
        while (c.moveToNext()) {
            Contact con = new Contact();
            con.setType2("收情");
            // With select * on rq_manager, column 2 is the money and column 5 is the event id.
            con.setMoney(c.getDouble(2));
            int eventId = c.getInt(5);
            // Looks up the event type (column 1 of rq_event); if no event row matches, rqType
            // stays null.
            Cursor c2 = query("select * from rq_event where rqevent_id=" + eventId, null);
            while (c2.moveToNext()) {
                con.setRqType(c2.getString(1));
            }
            if (!c2.isClosed()) {
                c2.close();
            }
            conlist.add(con);
        }
        if (!c.isClosed())
            c.close();
        //获取所有的送情User

        Cursor out = query("select * from rq_out where rqout_name=?", new String[]{String.valueOf(name)});
        while (out.moveToNext()) {
            Contact con = new Contact();
            con.setType2("送情");
            // In rq_out, column 1 is the occasion type and column 3 the money, which is stored as
            // text and read as a double.
            con.setRqType(out.getString(1));
            con.setMoney(out.getDouble(3));
            conlist.add(con);
        }

        if (!out.isClosed())
            out.close();
        close();
        return conlist;
    }

    /**
     * 获取从User收的钱总额
     */
    public double getInMoneyByName(String name) {
        open();
        // Starts at 0.0 and takes the value of the single row that SUM returns.
        double inMoney = 0.0;
        Cursor money = query("select sum(rqmanager_money) from rq_manager where rqmanager_name= ?", new String[]{String.valueOf(name)});
        while (money.moveToNext()) {
            inMoney = money.getDouble(0);
        }
        if (!money.isClosed()) {
            money.close();
        }
        close();
        return inMoney;
    }
    public double getOutMoneyByName(String name) {
        open();
        double outMoney = 0.0;
        // Sums sent amounts for the name; rqout_money is a text column, so SUM relies on SQLite
        // turning numeric text into numbers.
        Cursor money = query("select sum(rqout_money) from rq_out where rqout_name= ?", new String[]{String.valueOf(name)});
        while (money.moveToNext()) {
            outMoney = money.getDouble(0);
        }
        if (!money.isClosed()) {
            money.close();
        }
        close();
        return outMoney;
    }

    //往本地的联系人表中加案例
    public void insertSynchronizedLinkmans(List<RQLinkman> rqLinkmans) {
        open();
        // One ContentValues is reused for every linkman; all four keys are overwritten on each
        // pass, so no value carries over from the previous one.
        ContentValues values = new ContentValues();
        for (int i = 0; i < rqLinkmans.size(); i++) {
            RQLinkman rqLinkman = rqLinkmans.get(i);
            values.put("rqlikeman_username", rqLinkman.getRqlikemanUsername());
            values.put("rqlikeman_phone", rqLinkman.getRqlikemanPhone());
            values.put("rqlikeman_relation", rqLinkman.getRqlikemanRelation());
            values.put("rquser_id", rqLinkman.getRquserId());
            // Skips the insert when a row with the same username and rquser_id already exists, so
            // syncing the same list twice adds nothing; a name repeated within one list is also
            // inserted only once, because the earlier copy is already stored.
            Cursor c = query("select * from rq_likeman where rqlikeman_username=? and rquser_id=" + rqLinkman.getRquserId(), new String[]{String.valueOf(rqLinkman.getRqlikemanUsername())});
            if (c.moveToNext()) {
                c.close();
            } else {
                c.close();
                insert("rq_likeman", values);
            }
        }
        close();
    }

    //删除本地的联系人表中的案例
    public void delSynchronizedLinkmans(List<RQLinkman> rqLinkmans) {
        open();
        for (int i = 0; i < rqLinkmans.size(); i++) {
            RQLinkman rqLinkman = rqLinkmans.get(i);
            StringBuffer sb = new StringBuffer();
            sb.append("delete from rq_likeman");
            // Removes rows matching both username and user id; a linkman with no matching row
            // changes nothing.
            sb.append(" where rqlikeman_username=? and rquser_id=" + rqLinkman.getRquserId());
            dbInstance.execSQL(sb.toString(), new Object[]{String.valueOf(rqLinkman.getRqlikemanUsername())});
        }
        close();
    }

    //update
    public void updateSynchronizedLinkmans(RQLinkman rqLinkman, RQLinkman oldrqLinkman) {
        open();
        StringBuffer sb = new StringBuffer();
        sb.append("update rq_likeman");
        sb.append(" set rqlikeman_username=?,");
        sb.append("rqlikeman_phone=? ");
        // Matches on the old name and phone only, so a matching row of any rquser_id is updated.
        sb.append("where rqlikeman_username=? and rqlikeman_phone=?");
        dbInstance.execSQL(sb.toString(), new Object[]{
                String.valueOf(rqLinkman.getRqlikemanUsername()),
                String.valueOf(rqLinkman.getRqlikemanPhone()),
                String.valueOf(oldrqLinkman.getRqlikemanUsername()),
                String.valueOf(oldrqLinkman.getRqlikemanPhone())});
        close();
    }

    public List queryLinkmans(int rqUserId) {
        List list = new ArrayList();
        open();
        // Reads username (column 1), phone (column 2) and user id (column 4); relation in column 3
        // is not copied, so the returned linkmen have no relation set.
        Cursor c = query("select * from rq_likeman where rquser_id=" + rqUserId, null);
        try {
            while (c.moveToNext()) {
                RQLinkman rqLinkman = new RQLinkman();
                rqLinkman.setRqlikemanUsername(c.getString(1));
                rqLinkman.setRqlikemanPhone(c.getString(2));
                rqLinkman.setRquserId(c.getInt(4));
                list.add(rqLinkman);
            }
        } finally {
            c.close();
        }
        close();
        return list;
    }

    // 初始化数据库
    private static final String CREATE_RQEVENT = new StringBuffer("Create table ")
            .append("rq_event")
            .append(" (")
            .append("rqevent_id").append(" integer primary key,")
            .append("rqevent_type").append(" text not null,")
            .append("rqevent_date").append(" text not null)")
            .toString();

    /**
     * Column order fixes the index reads above: 0 id, 1 name, 2 money, 3 date, 4 goods, 5 event
     * id.
     */
    private static final String CREATE_RQMANAGER = new StringBuffer("Create table ")
            .append("rq_manager")
            .append(" (")
            .append("rqmanager_id").append(" integer primary key,")
            .append("rqmanager_name").append(" text not null,")
            .append("rqmanager_money").append(" real not null,")
            .append("rqmanager_date").append(" text not null,")
            .append("rqmanager_goods").append(" text,")
            .append("rqevent_id").append(" integer not null)")
            .toString();

    /**
     * Unlike rq_manager, money is declared as text here, so sums and numeric reads depend on
     * SQLite's conversion.
     */
    private static final String CREATE_RQOUT = new StringBuffer("Create table ")
            .append("rq_out")
            .append(" (")
            .append("rqout_id").append(" integer primary key,")
            .append("rqout_type").append(" text not null,")
            .append("rqout_name").append(" text not null,")
            .append("rqout_money").append(" text not null,")
            .append("rqout_goods").append(" text,")
            .append("rqout_date").append(" text not null)")
            .toString();

    /**
     * rquser_id may be null; it ties each linkman to one user for the lookups and deletes above.
     */
    private static final String CREATE_RQLINKMANS = new StringBuffer("Create table ")
            .append("rq_likeman")
            .append(" (")
            .append("rqlikeman_id").append(" integer primary key,")
            .append("rqlikeman_username").append(" text not null,")
            .append("rqlikeman_phone").append(" text not null,")
            .append("rqlikeman_relation").append(" text not null,")
            .append("rquser_id").append(" integer)")
            .toString();

    // 用来创建相应的表
    private class DBCreator extends SQLiteOpenHelper {

        private Context context = null;

        public DBCreator(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        /**
         * Runs only when the database file is first created, building all four tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_RQEVENT);
            db.execSQL(CREATE_RQMANAGER);
            db.execSQL(CREATE_RQOUT);
            db.execSQL(CREATE_RQLINKMANS);
        }

        /**
         * Runs when DB_VERSION is raised; every table is dropped and rebuilt, so all stored data
         * is lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists rq_event");
            db.execSQL("drop table if exists rq_manager");
            db.execSQL("drop table if exists rq_out");
            db.execSQL("drop table if exists rq_likeman");
            onCreate(db);
        }
    }

    // 刪除聯繫人表後創建同步聯繫人表
    public void clearDatabase() {
        // Empties only the linkman table by dropping it and rebuilding it with the same schema as
        // onCreate; the event and gift tables are kept.
        open();
        dbInstance.execSQL("drop table if exists rq_likeman");
        dbInstance.execSQL(CREATE_RQLINKMANS);
        close();
    }

}
