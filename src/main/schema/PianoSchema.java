import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * greenDAO schema of the song database; the build runs it to generate the db package.
 */
public class PianoSchema {

    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.calvitia.piano.db");

        Entity song = schema.addEntity("SongEntity");
        song.setDbName("SONG");
        song.addStringProperty("key").primaryKey();
        song.addStringProperty("name");
        song.addStringProperty("text");
        song.addStringProperty("image");
        song.addStringProperty("record");
        song.addStringProperty("notes");
        song.addIntProperty("tempo").notNull();

        // The song list's light view of the same rows; its class is written by hand.
        Entity songData = schema.addEntity("SongData");
        songData.setDbName("SONG");
        songData.setSkipCreationInDb(true);
        songData.setSkipGeneration(true);
        songData.addStringProperty("key").primaryKey();
        songData.addStringProperty("name");

        new DaoGenerator().generateAll(schema, args[0]);
    }
}
