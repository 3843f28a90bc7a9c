/*
 * Builds and serves a SQLite table of measurement units for a converter. Each row holds a
 * category, a display order, a name, an abbreviation, a factor to its category's base unit stored
 * as text, and a pipe-delimited list of aliases for matching typed input. onCreate creates the
 * table and inserts every unit inside one transaction, and onUpgrade drops the table and reruns
 * onCreate, so nothing already stored survives a version change. queryTable is a thin read path
 * over that table, and UnitRow is the immutable holder used while seeding.
 */
package app.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ConversionDatabase extends SQLiteOpenHelper{

    /**
     * The database file is named dbConversions at version 1; SQLiteOpenHelper runs onCreate when
     * the file has no tables yet and onUpgrade when the stored version is lower than this number,
     * so raising it reseeds the table.
     */
    public ConversionDatabase(Context c){
        super(c,"dbConversions", null, 1);
    }

    /**
     * Passing null columns returns every column, and a null whereClause returns every row;
     * placeholders in whereClause are bound from whereArgs in order. No ORDER BY is given, so
     * callers wanting display order must sort themselves, and the caller must close the returned
     * cursor.
     */
    public Cursor queryTable(SQLiteDatabase db, String table, String whereClause, String[] whereArgs){
        return db.query(table, null, whereClause, whereArgs, null, null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Table creation and all inserts are committed together, so inserts are not committed row
        // by row.
        db.beginTransaction();
        // to_SI is TEXT so factors keep their exact written digits, and for_free_input uses NOCASE
        // so comparisons on aliases ignore ASCII letter case, letting "KM" equal "km".
        db.execSQL("CREATE TABLE tblConversion(_id INTEGER PRIMARY KEY, display_order INTEGER, display INTEGER, category_id INTEGER, unit_name TEXT, abbreviation TEXT, to_SI TEXT, for_free_input TEXT COLLATE NOCASE)");

        /*
        * Categories
        * 0 = Length
        * 2 = Speed
        * 3 = Time
        * 4 = Mass
        * 5 = Volume
        * 6 = Area
        * */

        ContentValues cv = new ContentValues();
        // _id values are given explicitly rather than by insertion order and are not contiguous
        // per category: length uses 1 to 12 and 75 to 79.
        List<UnitRow> rows = new ArrayList<>();

        //length
        rows.add(new UnitRow(1, 3, 0,"millimeter","mm","0.001","|millimeter|mm|millimeters|millimetre|millimetres|"));
        // For length, to_SI is the number of meters in one unit, so 3 centimeters is 3 × 0.01 =
        // 0.03 m; the base in each category is the row whose factor is "1".
        rows.add(new UnitRow(2, 4, 0,"centimeter","cm","0.01","|centimeter|cm|centimeters|centimetre|centimetres|"));
        rows.add(new UnitRow(3, 5, 0,"meter","m","1","|meter|m|meters|metre|metres|"));
        rows.add(new UnitRow(4, 6, 0,"kilometer","km","1000","|kilometer|km|kilometers|kilometre|kilometres|kms|"));
        rows.add(new UnitRow(5, 7, 0,"inch","in","0.0254","|inch|in|inches|"));
        rows.add(new UnitRow(6, 8, 0,"foot","ft","0.3048","|foot|ft|feet|"));
        rows.add(new UnitRow(7, 9, 0,"yard","yd","0.9144","|yard|yd|yards|"));
        rows.add(new UnitRow(8, 10, 0,"mile","mi","1609.344","|mile|mi|miles|"));
        rows.add(new UnitRow(9, 11, 0,"fathom","ftm","1.8288","|fathom|ftm|fathoms|"));
        rows.add(new UnitRow(10, 12, 0,"furlong","fur","201.1684","|furlong|fur|furlongs|"));
        rows.add(new UnitRow(11, 13, 0,"league","lea","5556","|league|lea|leagues|"));
        rows.add(new UnitRow(12, 14, 0,"nautical mile","nmi","1852","|nautical mile|nmi|nautical miles|"));
        rows.add(new UnitRow(75, 15, 0,"light-year","ly","9460730472580800","|light-year|ly|light years|"));
        rows.add(new UnitRow(76, 16, 0,"astronomical unit","au","149597870700","|astronomical unit|au|astronomical units|"));
        rows.add(new UnitRow(77, 17, 0,"parsec","pc","30856775814913600","|parsec|pc|parsecs|"));
        rows.add(new UnitRow(78, 2, 0,"micrometer","\u03bcm","0.000001","|micrometer|\u03bcm|micrometers|micrometre|micrometres|um|"));
        // display_order is independent of list position: nanometer is added last but has order 1,
        // ahead of micrometer (2) and millimeter (3).
        rows.add(new UnitRow(79, 1, 0,"nanometer","nm","0.000000001","|nanometer|nm|nanometers|nanometre|nanometres|"));

        //speed
        rows.add(new UnitRow(19, 1, 2,"meters / second","mps","1","|meters / second|mps|meters/second|m/s|metres/second|"));
        rows.add(new UnitRow(22, 2, 2,"kilometers / hour","kph","0.277778","|kph|kilometers/hour|km/hr|kilometres/hour|kmh|"));
        rows.add(new UnitRow(20, 3, 2,"feet / second","fps","0.3048","|fps|feet/second|ft/s|"));
        rows.add(new UnitRow(21, 4, 2,"miles / hour","mph","0.44704","|mph|miles/hour|mi/hr|"));
        rows.add(new UnitRow(23, 5, 2,"knot","kn","0.514444","|knot|kn|knots|"));
        // The alias m appears in three rows, meter, Mach and millennium, and the abbreviation M is
        // shared by Mach and millennium, so an alias or abbreviation match that ignores
        // category_id can hit more than one row.
        rows.add(new UnitRow(24, 6, 2,"speed of sound (Mach)","M","343","|mach|m|speed of sound|"));
        rows.add(new UnitRow(25, 7, 2,"speed of light","c","299792458","|light|c|speed of light|light speed|lightspeed|"));

        //time
        rows.add(new UnitRow(26, 1, 3,"picosecond","ps","0.000000000001","|picosecond|ps|picoseconds|"));
        rows.add(new UnitRow(27, 2, 3,"nanosecond","ns","0.000000001","|nanosecond|ns|nanoseconds|"));
        rows.add(new UnitRow(28, 3, 3,"microsecond","\u03bcs","0.000001","|microsecond|\u03bcs|microseconds|us|"));
        rows.add(new UnitRow(29, 4, 3,"millisecond","ms","0.001","|millisecond|ms|milliseconds|"));
        // Time is based on seconds.
        rows.add(new UnitRow(30, 5, 3,"second","s","1","|second|s|seconds|sec|secs|"));
        rows.add(new UnitRow(31, 6, 3,"minute","min","60","|minute|min|minutes|mins|"));
        rows.add(new UnitRow(32, 7, 3,"hour","hr","3600","|hour|hr|hours|hrs|"));
        rows.add(new UnitRow(33, 8, 3,"day","day","86400","|day|days|"));
        rows.add(new UnitRow(34, 9, 3,"week","wk","604800","|week|wk|weeks|wks|"));
        // The month is one twelfth of a 365.2425-day year (2629746 × 12 = 31556952 s), while the
        // year row is 365.25 days (31557600 s), so twelve months are 648 s short of one year here;
        // decade and century are 10 and 100 of these years.
        rows.add(new UnitRow(35, 10, 3,"month","mth","2629746","|month|mth|months|mths|"));
        rows.add(new UnitRow(36, 11, 3,"year","yr","31557600","|year|yr|years|yrs|"));
        rows.add(new UnitRow(37, 12, 3,"decade","dec","315576000","|decade|dec|decades|decs|"));
        rows.add(new UnitRow(38, 13, 3,"century","cen","3155760000","|century|cen|centuries|cens|"));
        rows.add(new UnitRow(39, 14, 3,"millennium","M","31557600000","|millennium|m|millennia|mll|"));

        //mass
        rows.add(new UnitRow(82, 3, 4,"microgram","\u03bcg","0.000000001","|microgram|\u03bcg|micrograms|"));
        rows.add(new UnitRow(42, 4, 4,"milligram","mg","0.000001","|milligram|mg|milligrams|"));
        rows.add(new UnitRow(43, 5, 4,"gram","g","0.001","|gram|g|grams|"));
        rows.add(new UnitRow(44, 6, 4,"kilogram","kg","1","|kilogram|kg|kilograms|kilo|kilos|kgs|"));
        rows.add(new UnitRow(81, 11, 4,"carat","ct","0.0002","|carat|ct|carats|"));
        rows.add(new UnitRow(45, 7, 4,"stone","st","6.35029318","|stone|st|stones|"));
        rows.add(new UnitRow(40, 1, 4,"ounce","oz","0.028349523125","|ounce|oz|ounces|"));
        rows.add(new UnitRow(41, 2, 4,"pound","lb","0.45359237","|pound|lb|pounds|lbs|"));
        rows.add(new UnitRow(46, 8, 4,"short ton (US)","sh tn","907.18474","|sh tn|sh ton|sh tonne|short ton|short ton|short tons|short tonne|short tonnes|short ton US|short tons US|US short ton|US short tons|short tonne US|short tonnes US|US short tonne|US short tonnes|us ton|us tonne|"));
        rows.add(new UnitRow(47, 9, 4,"long ton (imperial)","l tn","1016.0469088","|l tn|l ton|l tonne|long ton|long ton|long tons|long tonne|long tonnes|long ton imp|long tonne imp|long tons imp|long tonnes imp|imp long ton|imp long tonne|imp long tons|imp long tonnes|long ton imperial|long tonne imperial|long tons imperial|long tonnes imperial|imperial long ton|imperial long tons|imperial long tonne|imperial long tonnes|imp ton|imp tonne|"));
        rows.add(new UnitRow(48, 10, 4,"metric ton","mt","1000","|mt|m ton|m tonne|metric ton|tonne|metric tons|metric tonne|metric tonnes|tonnes|"));

        //volume
        rows.add(new UnitRow(49, 1, 5,"imperial teaspoon","tsp","0.00591939","|imperial teaspoon|tsp (imp)|imperial teaspoons|imp teaspoon|imp teaspoons|imp tsp|imp tsps|tsp imp|tsps imp|"));
        rows.add(new UnitRow(50, 2, 5,"imperial tablespoon","tbsp","0.0177582","|imperial tablespoon|tbsp (imp)|imperial tablespoons|imp tablespoon|imp tablespoons|imp tbsp|imp tbsps|tbsp imp|tbsps imp|"));
        rows.add(new UnitRow(51, 3, 5,"imperial fluid ounce","fl oz","0.0284130625","|imperial fluid ounce|fl oz (imp)|imperial fluid ounces|imp fluid ounce|imp fluid ounces|imp fl oz|fl oz imp|"));
        rows.add(new UnitRow(52, 4, 5,"imperial cup","cp","0.284131","|imperial cup|cp (imp)|imperial cups|imp cup|imp cups|imp cp|cp imp|"));
        rows.add(new UnitRow(53, 5, 5,"imperial pint","pt","0.56826125","|imperial pint|pt (imp)|imperial pints|imp pint|imp pints|imp pt|pt imp|"));
        rows.add(new UnitRow(54, 6, 5,"imperial quart","qt","1.1365225","|imperial quart|qt (imp)|imperial quarts|imp qt|imp qts|qt imp|qts imp|"));
        rows.add(new UnitRow(55, 7, 5,"imperial gallon","gal","4.54609","|imperial gallon|gal (imp)|imperial gallons|imp gallon|imp gallons|imp gal|gal imp|"));
        // Display order runs imperial 1 to 7, milliliter 8, liter 9, US 10 to 16 and cubic units
        // 17 to 20, while the US rows are added in reverse of that order.
        rows.add(new UnitRow(64, 16, 5,"US gallon","gal","3.785411784","|US gallon|gal (US)|US gallons|US gal|gal US|"));
        rows.add(new UnitRow(63, 15, 5,"US quart","qt","0.946352946","|US quart|qt (US)|US quarts|US qt|US qts|qt US|qts US|"));
        rows.add(new UnitRow(62, 14, 5,"US pint","pt","0.473176473","|US pint|pt (US)|US pints|US pt|pt US|"));
        rows.add(new UnitRow(61, 13, 5,"US cup","cp","0.24","|US cup|cp (US)|US cups|US cp|cp US|"));
        rows.add(new UnitRow(60, 12, 5,"US fluid ounce","fl oz","0.0295735295625","|US fluid ounce|fl oz (US)|US fluid ounces|US fl oz|fl oz US|"));
        rows.add(new UnitRow(59, 11, 5,"US tablespoon","tbsp","0.0147868","|US tablespoon|tbsp (US)|US tablespoons|US tbsp|US tbsps|tbsp US|tbsps US|"));
        rows.add(new UnitRow(58, 10, 5,"US teaspoon","tsp","0.00492892","|US teaspoon|tsp (US)|US teaspoons|US tsp|US tsps|tsp US|tsps US|"));
        rows.add(new UnitRow(57, 9, 5,"liter","L","1","|liter|L|liters|litre|litres|"));
        rows.add(new UnitRow(56, 8, 5,"milliliter","ml","0.001","|milliliter|ml|milliliters|millilitre|millilitres|mls|"));
        rows.add(new UnitRow(67, 20, 5,"cubic meter","cu m","1000","|cubic meter|cu m|cubic meters|cubic m|m3|cu ms|cubic metre|cubic metres|cu metre|cu metres|"));
        rows.add(new UnitRow(80, 19, 5,"cubic centimeter","cu cm","0.001","|cubic centimeter|cu cm|cubic centimeters|cm3|cubic centimetre|cubic centimetres|cubic cm|cu cms|cubic cms|"));
        rows.add(new UnitRow(65, 18, 5,"cubic foot","cu ft","28.316846592","|cubic foot|cu ft|cubic feet|cubic ft|cu feet|cu foot|ft3|"));
        rows.add(new UnitRow(66, 17, 5,"cubic inch","cu in","0.016387064","|cubic inch|cu in|cubic inches|cubic in|cu inches|cu inch|in3|"));

        //area
        rows.add(new UnitRow(83, 1, 6,"square inch","sq in","0.00064516","|square inch|sq in|square inches|sq inch|sq inches|square in|"));
        rows.add(new UnitRow(72, 2, 6,"square foot","sq ft","0.09290304","|square foot|sq ft|square feet|ft2|sq foot|sq feet|square ft|"));
        rows.add(new UnitRow(74, 3, 6,"square mile","sq mi","2589988.110336","|square mile|sq mi|square miles|mi2|sq mile|sq miles|square mi|"));
        rows.add(new UnitRow(70, 4, 6,"square meter","sq m","1","|square meter|sq m|square meters|square metre|square metres|m2|sq metre|sq metres|sq meter|sq meters|square m|"));
        rows.add(new UnitRow(73, 5, 6,"square kilometer","sq km","1000000","|square kilometer|sq km|square kilometers|square kilometre|square kilometres|km2|square km|sq kilometer|sq kilometre|sq kilometers|sq kilometres|"));
        rows.add(new UnitRow(69, 6, 6,"US acre","ac (US)","4046.873","|US acre|US acres|"));
        rows.add(new UnitRow(68, 7, 6,"imperial acre","ac (imp)","4046.8564224","|imperial acre|imperial acres|"));
        rows.add(new UnitRow(71, 8, 6,"hectare","ha","10000","|hectare|ha|hectares|"));

        // One ContentValues is reused for all rows and cleared after each insert; every key is set
        // again on each pass.
        for(UnitRow unitData : rows){
            cv.put("_id", unitData.id);
            cv.put("display_order", unitData.displayOrder);
            // The Boolean true is stored as 1 in the INTEGER display column, so every unit starts
            // out visible.
            cv.put("display", true);
            cv.put("category_id", unitData.categoryId);
            cv.put("unit_name", unitData.unitName);
            cv.put("abbreviation", unitData.abbreviation);
            cv.put("to_SI", unitData.toSI);
            cv.put("for_free_input", unitData.forFreeInput);
            // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for
            // example on a repeated _id; the ids listed here are all distinct.
            db.insert("tblConversion", null, cv);
            cv.clear();
        }

        // Marking the transaction successful before endTransaction is what commits the table and
        // rows; ending without it rolls them back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Nothing is migrated: dropping the table discards any changed values such as display flags,
     * and onCreate then reseeds every unit from the list above.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drop and rebuild the unit table
        db.execSQL("DROP TABLE IF EXISTS tblConversion");
        onCreate(db);
    }

    /**
     * Immutable holder for one unit's seed values; toSI stays a String so it reaches the TEXT
     * column with its exact digits, and the abbr argument is stored as abbreviation.
     */
    public static class UnitRow{
        public final long id;
        public final int displayOrder;
        public final int categoryId;
        public final String unitName;
        public final String abbreviation;
        public final String toSI;
        public final String forFreeInput;

        public UnitRow(long id, int displayOrder, int categoryId, String unitName, String abbr, String toSI, String forFreeInput){
            this.id = id;
            this.displayOrder = displayOrder;
            this.categoryId = categoryId;
            this.unitName = unitName;
            this.abbreviation = abbr;
            this.toSI = toSI;
            this.forFreeInput = forFreeInput;
        }
    }
}
