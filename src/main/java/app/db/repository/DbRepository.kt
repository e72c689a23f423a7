/*
 * Runs SQLite work for a DatabaseHelper that a subclass supplies, either directly on the calling
 * thread or queued on a private HandlerThread. Async calls pack a WorkerArgs into a Message. The
 * message's arg1 picks the operation and its what carries a tag. WorkerHandler runs the operation
 * and, for tasks, sends the same WorkerArgs to ResultHandler on the main looper, which finishes
 * the task. The worker thread is created in the constructor and stopped by onDestroy, after which
 * getInstance swaps in a new repository.
 */
package app.db.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import app.base.BaseDao
import app.db.BatchExecutor
import app.core.AppContext
import app.database.DatabaseHelper
import app.export.TimerSyncTask
import app.task.RepoTask
import app.task.Task
import java.io.File

abstract class DbRepository(@JvmField val context: Context) : BaseDao(), BatchExecutor {
    /**
     * Given as the callback to every WorkerArgs built here except the one from executeRawBatch,
     * which passes none, so nothing comes back after raw statements run.
     */
    val mainHandler: ResultHandler = ResultHandler(Looper.getMainLooper())
    /**
     * Every queued operation goes through this one handler, so operations run one at a time in the
     * order they are due.
     */
    val workerHandler: WorkerHandler

    init {
        synchronized(DbRepository::class.java) {
            val thread = HandlerThread("DbRepositoryWorker_${SystemClock.elapsedRealtime()}")
            thread.start()
            // The thread must be started before its looper is read; getLooper waits until the
            // started thread has prepared it.
            workerHandler = WorkerHandler(thread.getLooper())
        }
    }

    /** Set once onDestroy has stopped the worker; getInstance then builds a new repository. */
    @Volatile
    var destroyed = false

    final override fun onDestroy() {
        super.onDestroy()
        // Set before the worker stops, so from now on getInstance drops this repository instead of
        // handing out one whose worker has quit.
        destroyed = true
        // quitSafely lets messages that are already due finish, then drops later ones. The helper
        // is closed on the worker once they have run, and a caller on another thread waits for it.
        workerHandler.post { this.getHelper().close() }
        val looper = workerHandler.getLooper()
        looper.quitSafely()
        // Joining from the worker itself would wait forever, which is the case when destroyAsync
        // runs this as a task. On any other thread the call blocks until the helper is closed and
        // the thread ends.
        if (Looper.myLooper() != looper) looper.getThread().join()
    }

    final override fun onCreate() {
    }

    fun getWritableDb(): SQLiteDatabase {
        return this.getHelper().getWritableDatabase()
    }

    fun rawQuery2(sql: String): Cursor? {
        // The whole string is run as SQL with no bound arguments; the worker's query branch passes
        // its whereClause here.
        return this.getHelper().getReadableDatabase().rawQuery(sql, null as Array<String>?)
    }

    abstract fun getHelper(): DatabaseHelper

    fun execRaw(sql: String) {
        this.getWritableDb().execSQL(sql)
    }

    final override fun executeRawBatch(statements: Array<String>) {
        val handler = this.workerHandler
        // Both what and arg1 are 5, so cancelMessages(5) drops raw batches that have not started
        // yet.
        val msg = handler.obtainMessage(5)
        msg.arg1 = 5
        msg.obj = WorkerArgs(null, null, null, statements, null, null)
        handler.sendMessage(msg)
    }

    final override fun executeRawAsync(sql: String) {
        // A one-element batch takes the worker's execRaw path, outside an explicit transaction.
        this.executeRawBatch(arrayOf(sql))
    }

    final override fun removeById(id: Int, table: String) {
        // The row is removed only when the worker reaches the queued delete, not before this
        // returns.
        this.deleteById(id.toLong(), table)
    }

    final override fun postNow(tag: Int, task: RepoTask) {
        // The tag becomes the message what, which is the value cancelMessages(tag) matches.
        sendTask(tag, task, 0L)
    }

    final override fun post(task: RepoTask) {
        sendTask(6, task, 0L)
    }

    final override fun cancelMessages(tag: Int) {
        // Removes only messages still waiting in the queue; a message already being handled keeps
        // running.
        workerHandler.removeMessages(tag)
    }

    /**
     * prepare runs on the calling thread first, and a task already cancelled by then is never
     * queued. arg1 6 marks the message as a task for both handlers, while what keeps the caller's
     * tag.
     */
    fun sendTask(tag: Int, task: RepoTask, delayMs: Long) {
        val handler = this.workerHandler
        val msg = handler.obtainMessage(tag)
        msg.arg1 = 6
        msg.obj = WorkerArgs(null, null, null, null, task, this.mainHandler)
        task.prepare()
        if (!task.isCancelled) {
            handler.sendMessageDelayed(msg, delayMs)
        }
    }

    final override fun postDelayed(task: TimerSyncTask) {
        // Same as post, except the task waits 100 ms in the queue before it is due.
        sendTask(6, task, 100)
    }

    final override fun insertAsync(table: String, values: ContentValues) {
        val handler = this.workerHandler
        val msg = handler.obtainMessage(2)
        msg.arg1 = 2
        // Only one row is sent, so the worker takes its single-row branch and stores the new row
        // id, or -1 if SQLite rejects the row.
        msg.obj = WorkerArgs(table, null, arrayOf(values), null, null, this.mainHandler)
        handler.sendMessage(msg)
    }

    /** Returns once the writes queued on the worker before this call have run, so that a read sees them. */
    fun awaitQueued() {
        // On the worker itself the marker could run only after the current message returns, so
        // waiting for it would block forever.
        if (Looper.myLooper() == workerHandler.getLooper()) {
            return
        }
        val done = java.util.concurrent.CountDownLatch(1)
        // post fails once the looper has quit; with no worker left, there is nothing to wait for.
        if (!workerHandler.post { done.countDown() }) {
            return
        }
        // The marker is queued behind all messages already due, so these writes are done when it
        // counts down. Delayed tasks not yet due may still be pending.
        done.await()
    }

    fun insertRow(table: String, values: ContentValues): Long {
        // Runs at once on the calling thread, unlike insertAsync, and returns the row id.
        return this.getWritableDb().insert(table, null, values)
    }

    fun updateById(table: String, values: ContentValues, id: Long) {
        // For id 12 the clause is "_id = 12", and the update is queued rather than run here.
        this.updateWhere(table, values, IdClauses.idClause(id))
    }

    fun updateWhere(table: String, values: ContentValues, whereClause: String) {
        val handler = this.workerHandler
        val msg = handler.obtainMessage(3)
        msg.arg1 = 3
        // A single values item makes the worker use whereClause; statements stays null.
        msg.obj = WorkerArgs(table, whereClause, arrayOf(values), null, null, this.mainHandler)
        handler.sendMessage(msg)
    }

    final override fun deleteById(id: Long, table: String) {
        this.deleteWhere(table, IdClauses.idClause(id))
    }

    final override fun deleteWhere(table: String, whereClause: String) {
        val handler = this.workerHandler
        val msg = handler.obtainMessage(4)
        msg.arg1 = 4
        msg.obj = WorkerArgs(table, whereClause, null, null, null, this.mainHandler)
        handler.sendMessage(msg)
    }

    final override fun deleteEntry(id: Long): Int {
        // Unlike deleteById, this deletes at once on the calling thread and returns the number of
        // rows removed.
        return this.getWritableDb().delete("entry", IdClauses.idClause(id), null)
    }

    final override fun deleteTag(id: Int): Int {
        return this.getWritableDb().delete("tag", IdClauses.idClause(id.toLong()), null)
    }

    final override fun destroyAsync() {
        // Queued under tag 6 like any task, so onDestroy runs on the worker after the work queued
        // before it.
        post(object : Task() {
            override fun doInBackground() {
                this@DbRepository.onDestroy()
            }
        })
    }

    companion object {
        /**
         * The repository registered as DB_REP. One that onDestroy has stopped is dropped from the
         * registry, so a new one takes its place.
         */
        @JvmStatic
        fun getInstance(): DbRepository {
            val repository = AppContext.getDatabase()
            if (!repository.destroyed) {
                return repository
            }
            AppContext.services().remove("DB_REP", null)
            return AppContext.getDatabase()
        }

        /**
         * Whether the SQLite file behind uri holds every one of the tables. The file is read from
         * a copy in the cache folder, which is deleted afterwards.
         */
        @JvmStatic
        fun containsTables(uri: Uri, context: Context, tables: Array<String>): Boolean {
            val copy = File.createTempFile("import", ".db", context.cacheDir)
            try {
                // A provider that yields no stream counts as missing tables; the finally block
                // still deletes the empty copy.
                val input = context.contentResolver.openInputStream(uri) ?: return false
                input.use { copy.outputStream().use { output -> it.copyTo(output) } }
                SQLiteDatabase.openDatabase(copy.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                    val found = HashSet<String>()
                    db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use {
                        while (it.moveToNext()) {
                            found.add(it.getString(0))
                        }
                    }
                    // Extra tables in the file do not matter. Asking for entry and tag gives true
                    // for a file with entry, tag and log, and false for one with only entry.
                    return found.containsAll(tables.asList())
                }
            } catch (e: Exception) {
                // Any failure to copy, open or read the file is reported as false, the same as
                // missing tables.
                return false
            } finally {
                copy.delete()
            }
        }
    }

    class WorkerArgs(
        val table: String? = null,
        val whereClause: String? = null,
        val values: Array<ContentValues>? = null,
        val statements: Array<String>? = null,
        val task: RepoTask? = null,
        callbackHandler: ResultHandler? = null
    ) {
        val callbackHandler: Handler? = callbackHandler
        /**
         * Written by the worker and read by ResultHandler from the same object, since the callback
         * message carries this WorkerArgs as obj.
         */
        var result: Any? = null
    }

    object IdClauses {
        fun idClause(id: Long): String {
            // The id goes straight into the SQL text, so 7 gives "_id = 7", and the update and
            // delete calls pass no bound arguments.
            return "_id = $id"
        }
    }

    inner class ResultHandler(looper: Looper) : Handler(looper) {

        /**
         * Runs on the main looper. arg1 is copied from the worker message, so each branch matches
         * the action the worker ran.
         */
        override fun handleMessage(msg: Message) {
            val args = msg.obj as WorkerArgs
            when (msg.arg1) {
                1 -> {
                    this@DbRepository.javaClass
                    val cursor = args.result as? Cursor
                }
                2 -> {
                    this@DbRepository.javaClass
                }
                3 -> {
                    this@DbRepository.javaClass
                    val affected = args.result as? Int
                }
                4 -> {
                    this@DbRepository.javaClass
                    val deleted = args.result as? Int
                }
                6 -> {
                    val task = args.task
                    // Cancellation is checked again because it can happen after the worker ran the
                    // task and before this message is handled.
                    if (task != null && !task.isCancelled) {
                        task.finish()
                    }
                }
            }
        }

    }

    class Transaction(@JvmField val db: SQLiteDatabase) {

        init {
            // The transaction is open from construction; SQLiteDatabase needs a matching
            // endTransaction on the same thread.
            this.db.beginTransaction()
        }

    }

    inner class WorkerHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            val workerArgs = msg.obj as WorkerArgs
            // The tag travels back unchanged as the what of the callback message.
            val token = msg.what
            // arg1 selects the operation: 1 query, 2 insert, 3 update, 4 delete, 5 raw SQL, 6 task
            val action = msg.arg1
            var shouldDeliver = false
            var result: Any? = null
            when (action) {
                1 -> {
                    var cursor: Cursor? = null
                    try {
                        val whereClause = workerArgs.whereClause
                        if (whereClause != null) {
                            // For a query, the whereClause field holds the whole SQL text, not
                            // just a condition.
                            cursor = this@DbRepository.rawQuery2(whereClause)
                        }
                        // getCount makes SQLite run the query here on the worker, not later
                        // wherever the cursor is read.
                        cursor?.getCount()
                        result = cursor
                    } catch (e: Exception) {
                        // A failed query leaves result null.
                        Thread.currentThread().getName()
                    }
                    workerArgs.result = result
                    this@DbRepository.javaClass
                }
                2 -> {
                    val table = workerArgs.table
                    val values = workerArgs.values
                    if (table != null && values != null) {
                        if (values.size == 1) {
                            result = this@DbRepository.insertRow(table, values[0])
                        } else {
                            this@DbRepository.javaClass
                            val ids = ArrayList<Long>(values.size)
                            val db = this@DbRepository.getWritableDb()
                            // All rows go in one transaction. With three values and a failure on
                            // the second, endTransaction rolls back the first row, and the result
                            // still holds the one id collected before the throw.
                            db.beginTransaction()
                            try {
                                for (item in values) {
                                    // insertOrThrow throws for a failed row, so the batch rolls back.
                                    ids.add(db.insertOrThrow(table, null, item))
                                }
                                db.setTransactionSuccessful()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                db.endTransaction()
                            }
                            result = ids.toLongArray()
                        }
                        workerArgs.result = result
                    }
                    this@DbRepository.javaClass
                }
                3 -> {
                    val table = workerArgs.table
                    val values = workerArgs.values
                    var affected = 0
                    if (table != null && values != null) {
                        // A single values item uses the shared whereClause; updateWhere always
                        // sends exactly one item.
                        if (values.size == 1) {
                            val whereClause = workerArgs.whereClause
                            if (whereClause != null) {
                                affected = this@DbRepository.getWritableDb().update(table, values[0], whereClause, null)
                            }
                        } else {
                            // Batch updates take one where clause per row from the statements
                            val statements = workerArgs.statements
                            if (statements != null) {
                                this@DbRepository.javaClass
                                // The counts must match, or IllegalArgumentException is thrown
                                // here on the worker thread.
                                if (values.size != statements.size) {
                                    val message = "Failed requirement."
                                    throw IllegalArgumentException(message.toString())
                                }
                                val db = this@DbRepository.getWritableDb()
                                db.beginTransaction()
                                var count = 0
                                try {
                                    for (i in values.indices) {
                                        // Row i is updated with statements[i] as its where clause
                                        // and the counts are summed; two clauses that each match
                                        // one row give 2.
                                        count += db.update(table, values[i], statements[i], null)
                                    }
                                    db.setTransactionSuccessful()
                                    affected = count
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // A failure rolls the whole batch back, so 0 is reported even
                                    // if earlier updates had matched rows.
                                    affected = 0
                                } finally {
                                    db.endTransaction()
                                }
                            } else {
                                // Several values with no statements update nothing.
                                affected = 0
                            }
                        }
                        workerArgs.result = affected
                    }
                    this@DbRepository.javaClass
                }
                4 -> {
                    val table = workerArgs.table
                    val whereClause = workerArgs.whereClause
                    if (table != null && whereClause != null) {
                        // The number of rows removed; a clause that matches none gives 0.
                        val deleted = this@DbRepository.getWritableDb().delete(table, whereClause, null)
                        workerArgs.result = deleted
                    }
                    this@DbRepository.javaClass
                }
                5 -> {
                    val statements = workerArgs.statements
                    if (statements != null) {
                        // One statement runs without an explicit transaction. Several run
                        // together, and a failing one rolls back all those that ran before it.
                        if (statements.size == 1) {
                            this@DbRepository.execRaw(statements[0])
                        } else {
                            val db = this@DbRepository.getWritableDb()
                            db.beginTransaction()
                            try {
                                for (sql in statements) {
                                    db.execSQL(sql)
                                }
                                db.setTransactionSuccessful()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                db.endTransaction()
                            }
                        }
                    }
                }
                6 -> {
                    val task = workerArgs.task
                    if (task != null) {
                        if (!task.isCancelled) {
                            // A task cancelled while it waited in the queue is skipped.
                            task.run()
                        }
                        // Also checked after run, so a task cancelled during run is not finished
                        // on the main thread.
                        shouldDeliver = !task.isCancelled
                    }
                }
            }

            // Only finished tasks are handed back to the main thread
            val callback = workerArgs.callbackHandler
            if (callback != null && shouldDeliver) {
                val cookie = msg.obj
                // The same WorkerArgs goes back as obj, carrying the results set above, with what
                // and arg1 unchanged.
                val callbackMsg = callback.obtainMessage(token, cookie)
                callbackMsg.arg1 = msg.arg1
                callbackMsg.sendToTarget()
            }
        }

    }

}
