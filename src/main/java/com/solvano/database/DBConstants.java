/*
 * Holds the fixed names for a local database: its file name, a schema version number, an app
 * version string, the table names, and, in nested classes, the key strings for each kind of
 * record. Only constants are declared, with no methods or state. Because each value is a
 * compile-time String or int constant, Java copies it into the classes that use it, so a changed
 * value reaches them only when they are recompiled.
 */
package com.solvano.database;

public class DBConstants {

    public static final String DATABASE_NAME        =   "trueIn.db";
    //Change this id every time when database structure change
    public static final int    DATABASE_VERSION     =   26;
    //Change app version name if required
    public static final String APP_VERSION          =   "1";

    //Here all table names mentioned
    public static final String TABLE_SLIDES                 =   "tbl_slides";
    /**
     * All table names share the "tbl_" prefix; each string is the exact name other code must use
     * for that table.
     */
    public static final String TABLE_FIELDS                 =   "tbl_fields";
    public static final String TABLE_EMP                    =   "tbl_employee";
    public static final String TABLE_APARTMENT              =   "tbl_apartment";
    public static final String TABLE_TENANT_COMPANY         =   "tbl_tenant_company";
    public static final String TABLE_CLIENT_SITE_VISITOR    =   "tbl_client_site_visitor";
    public static final String TABLE_OTP_FLOW_VISITOR_PIC   =   "tbl_otp_flow_visitor_pic";
    public static final String TABLE_OTP_FLOW_ID_PIC        =   "tbl_otp_flow_id_pic";
    public static final String TABLE_EVENT                  =   "tbl_event";
    public static final String TABLE_CONFIGURATION          =   "tbl_configuration";
    public static final String TABLE_FEEDBACK               =   "tbl_feedback";
    public static final String TABLE_COUNTRY_CODE           =   "tbl_country_code";

    /**
     * Both keys carry the "slide_" prefix, like TABLE_SLIDES.
     */
    public static class ConstantsPicture {
        public static final String PIC_ID                    =  "slide_pic_id";
        public static final String PIC_URL                    =  "slide_pic";
    }

    /**
     * Configuration is kept as pairs, each entry pairing a NAME string with a VALUE string.
     */
    public static class ConstantsConfiguration {
        public static final String NAME                       =  "name";
        public static final String VALUE                      =  "value";
    }

    public static class ConstantsFeedback {
        /**
         * The same "id" string is also used in ConstantsEmp and ConstantsCountryCode; they are
         * separate constants with equal values, so changing one does not change the others.
         */
        public static final String ID                       =  "id";
        public static final String NAME                     =  "name";
        public static final String MOBILE                   =  "mobile";
        public static final String FEEDBACK_TEXT            =  "feedback_msg";
        public static final String RATING                   =  "rating";
    }

    public static class ConstantsEmp{
        public static final String ID                         =   "id";
        /**
         * Same string as ConstantsTenantCompany.TENANT_COMPANY_ID, so both classes name the
         * company id with one key.
         */
        public static final String TENANT_COMPANY_ID          =   "tenant_company_id";
        public static final String NAME                       =   "name";
        public static final String MOBILE                     =   "mobile";
        public static final String EMAIL                      =   "email";
        public static final String HOST_ID                    =   "host_id";
    }

    public static class ConstantsFields{
        public static final String VIEW_TYPE                  =   "view_type";
        public static final String ICON_NAME                  =   "icon_name";
        public static final String FIELD_NAME                 =   "field_name";
        public static final String HINT                       =   "hint";
        public static final String INPUT_TYPE                 =   "input_type";
        public static final String FIELD_LIMIT                =   "field_limit";
        /**
         * The only key in this class spelled in camel case, "spinnerValues", unlike the snake case
         * around it; code reading it must use this exact spelling.
         */
        public static final String FIELD_VALUES               =   "spinnerValues";
        public static final String POSITION                   =   "position";
        public static final String ISREQUIRED                 =   "is_required";
    }

    public static class ConstantsEvent{
        /**
         * Both strings here equal ConstantsClientSiteVisitor.EVENT_ID and EVENT_NAME, so an
         * event's id and name are written under the same keys in both places.
         */
        public static final String EVENT_ID                   =   "client_event_id";
        public static final String EVENT_NAME                 =   "event_name";
    }

    public static class ConstantsTenantCompany{
        public static final String TENANT_COMPANY_ID          =   "tenant_company_id";
        public static final String TENANT_NO                  =   "tenant_no";
        public static final String TENANT_COMPANY_NAME        =   "tenant_company_name";
        public static final String TENANT_COMPANY_LOGO        =   "tenant_company_logo";
    }

    public static class ConstantsApartment {
        public static final String APARTMENT_ID               =   "apartment_id";
        public static final String BUILDING_NAME              =   "building_name";
        public static final String FLOOR_NO                   =   "floor_no";
        public static final String FLAT_NO                    =   "flat_no";
    }

    /**
     * Holds seven keys for each country entry, including both the ISO and ISO3 codes and the
     * numeric and phone codes.
     */
    public static class ConstantsCountryCode {
        public static final String ID                 =   "id";
        public static final String ISO                =   "iso";
        public static final String NAME               =   "name";
        public static final String NICE_NAME          =   "nicename";
        public static final String ISO3               =   "iso3";
        public static final String NUM_CODE           =   "numcode";
        public static final String PHONE_CODE         =   "phonecode";
    }

    public static class ConstantsClientSiteVisitor{
        /**
         * Two separate id keys are kept, LOCAL_ID and SITE_VISITOR_ID, with distinct strings, so
         * code must pick the right one.
         */
        public static final String LOCAL_ID                         =   "local_id";
        public static final String SITE_VISITOR_ID                  =   "site_visitor_id";
        /**
         * Spelled in camel case, "visitorPassNo", unlike the snake case keys around it.
         */
        public static final String VISITOR_PASS_NO                  =   "visitorPassNo";
        public static final String VISITOR_PIC                      =   "visitor_pic";
        public static final String VISITOR_PIC_URL                  =   "visitor_pic_url";
        public static final String COUNTRYCODE                      =   "country_code";
        public static final String MOBILE                           =   "mobile";
        public static final String NAME                             =   "name";
        public static final String ID_TYPE                          =   "id_type";
        public static final String ID_NUMBER                        =   "id_number";
        public static final String IDCARD_PIC                       =   "idcard_pic";
        public static final String EMAIL                            =   "email";
        /**
         * Same strings as ConstantsEvent, so an event copied into a visitor record keeps the same
         * key names.
         */
        public static final String EVENT_ID                         =   "client_event_id";
        public static final String EVENT_NAME                       =   "event_name";
        public static final String COMPANY                          =   "company";
        public static final String DESIGNATION                      =   "designation";
        public static final String VISITOR_CATEGORY                 =   "visitor_category";
        public static final String VISITOR_FROM                     =   "visitor_from";
        public static final String PERSON_MEET                      =   "person_meet";
        public static final String FLATS                            =   "flats";
        public static final String DYNAMIC_FIELD_VALUES             =   "dynamic_field_values";
        public static final String DEVICE_DETAILS                   =   "device_details";
        public static final String HOST_ID                          =   "host_id";
        /**
         * "tenant_company" differs from the "tenant_company_id" key of the other classes, so the
         * two are not interchangeable.
         */
        public static final String TENANT_COMPANY                   =   "tenant_company";
        public static final String PURPOSE                          =   "purpose";
        public static final String VISITOR_REQ                      =   "visitor_req";
        public static final String LR_NUMBER                        =   "lr_number";
        public static final String VEHICLE_NO                       =   "vehicle_no";
        public static final String STAR                             =   "star";
        public static final String STATUS                           =   "status";
        public static final String LOCAL_IN_TIME                    =   "local_in_time";
        public static final String CONTINUE_FROM_PHONE              =   "continue_from_phone";
        public static final String SUBSCRIBE                        =   "subscribe";
    }
}
