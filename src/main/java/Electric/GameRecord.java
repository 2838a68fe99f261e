/*
 * Stores strings in a named MIDP record store, one writeUTF-encoded string per record. AddRecord
 * appends a record, while LoadRecord and UpdateRecord both address the record whose ID is one
 * below the store's next ID, the newest one added. Failures are printed and not rethrown, so reads
 * fall back to 0 or an empty string. CloseRecord releases the store opened by the constructor.
 */
package Electric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameRecord {
    private RecordStore pRecord = null;

    /** Opens the named record store, creating it if needed */
    public GameRecord( String name )
    {
        // Retrieve the record
        try {
            pRecord = RecordStore.openRecordStore(name, true);
        } catch( RecordStoreException e ) {
            System.out.println("[RMS] "+e);
            e.printStackTrace();
        }
    }

    public void AddRecord( String data )
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // writeUTF puts the string's two-byte length in front of it, which readUTF in
            // LoadRecord relies on to read it back.
            dos.writeUTF( data );
        } catch( IOException e ) { System.out.println(e); e.printStackTrace(); }
        // Convert data to bytes
        byte[] bData = baos.toByteArray();
        // Save record
        try {
            pRecord.addRecord(bData, 0, bData.length);
        } catch( RecordStoreException e ) { System.out.println(e); e.printStackTrace(); }
    }

    public void CloseRecord( )
    {
        try {
            pRecord.closeRecordStore();
        } catch( RecordStoreException e ) {
            System.out.println("[RMS] "+e);
            e.printStackTrace();
        }
    }

    public int GetTotalRecord( )
    {
        int nRet = 0;
        try {
            // Any exception, including one from a store that failed to open, leaves the count at
            // 0.
            nRet = pRecord.getNumRecords();
        } catch( Exception e ) { }
        return nRet;
    }

    public String LoadRecord( )
    {
        // Grab the most recently added record
        byte[] bData = null;
        try {
            // Record IDs start at 1 and grow by one per add, so after three adds the next ID is 4
            // and this reads record 3.
            int index = pRecord.getNextRecordID() -1;
            bData = pRecord.getRecord( index );
        } catch( RecordStoreException e ) { System.out.println(e); e.printStackTrace(); }
        // Put the bytes back in a stream
        ByteArrayInputStream bais = new ByteArrayInputStream( bData );
        DataInputStream dis = new DataInputStream( bais );
        String szRet = "";
        // Read the data
        try {
            // If reading fails, szRet keeps its empty-string default.
            szRet = dis.readUTF();
        } catch( Exception e ) { System.out.println(e); e.printStackTrace(); }
        return szRet;
    }

    public void UpdateRecord( String data )
    {
        // Convert data to bytes
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF( data );
        } catch( IOException e ) { System.out.println(e); e.printStackTrace(); }
        // Update the most recently added record
        byte[] bData = baos.toByteArray();
        try {
            int index = pRecord.getNextRecordID() -1;
            // setRecord overwrites the record in place and leaves the next ID unchanged, so
            // repeated updates keep writing to the same record.
            pRecord.setRecord( index, bData, 0, bData.length );
        } catch( RecordStoreException e ) { System.out.println(e); e.printStackTrace(); }
    }
}
