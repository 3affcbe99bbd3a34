/*
 * Holds one mesh's per-vertex positions (3 floats), texture coordinates (2 floats) and colours (4
 * floats) in native-order direct float buffers, plus one GL texture name, and draws them as a
 * triangle list. The static builders fill plain float arrays for a quad in the XY plane, the same
 * quad laid flat in the XZ plane, or a latitude/longitude sphere, then hand them to SetVertData.
 * SetVertData and SetTexture must both run before Render. SetTexture and Render issue GLES20
 * calls, so they need a current GL context on the calling thread, and Render needs attribute and
 * uniform handles from a shader program that is already in use.
 */
package soccer.blitz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RenderObject
{
    /**
     * Vertex counts come from dividing each array by its component count, e.g. 18 position floats
     * give 6 vertices; integer division drops any trailing partial vertex. Each buffer takes
     * length * 4 bytes (one float is 4 bytes) in native byte order so GL reads the floats
     * correctly. Each is rewound to position 0 after the put, because GL reads a client buffer
     * from its current position. The cast to Buffer makes position() resolve to the Buffer method
     * rather than the FloatBuffer override added in newer Java versions.
     */
    public void SetVertData( float[] vert_pos_array, float[] vert_uv_array, float[] vert_col_array )
    {
        // sanity checks on data passed in
        int pos_count = vert_pos_array.length / 3;
        int uv_count = vert_uv_array.length / 2;
        int col_count = vert_col_array.length / 4;
        // This is a Java assert, so it only runs when assertions are enabled; m_VertCount is taken
        // from the position count either way.
        assert( pos_count == uv_count && uv_count == col_count ) : "vertex data different sizes";

        // set the vertex count
        m_VertCount = pos_count;

        // generate positions buffer
        m_VertPos = ByteBuffer.allocateDirect( vert_pos_array.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
        ( (Buffer) m_VertPos.put( vert_pos_array ) ).position( 0 );

        // generate UVs buffer
        m_VertUVs = ByteBuffer.allocateDirect( vert_uv_array.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
        ( (Buffer) m_VertUVs.put( vert_uv_array ) ).position( 0 );

        // generate colours buffer
        m_VertCol = ByteBuffer.allocateDirect( vert_col_array.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
        ( (Buffer) m_VertCol.put( vert_col_array ) ).position( 0 );
    }



    /**
     * Generates a new texture name, decodes the bitmap resource, binds it to GL_TEXTURE_2D, sets
     * filtering and uploads it as mip level 0. The texture is left bound to the active unit. The
     * Bitmap can be recycled right after the upload because GL keeps its own copy of the pixels.
     */
    public void SetTexture( Context context, int resource_id )
    {
        // generate a new texture ID
        int[] temp_tid = new int[1];
        // glGenTextures writes the new name into element 0 of the array, which is then copied to
        // the field.
        GLES20.glGenTextures( 1, temp_tid, 0 );
        m_TextureId = temp_tid[0];
        if( m_TextureId < 0 )
        {
            throw( new RuntimeException( "Error generating texture id" ) );
        }

        // load the bitmap to insert into a glTexture
        Bitmap bitmap = BitmapFactory.decodeResource( context.getResources(), resource_id, null );

        // associate the texture id with a GL texture
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_TextureId );

        // set the filtering parameters
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        // With GL_LINEAR as the minification filter no mipmaps are needed, so the single level
        // uploaded below is enough for the texture to be sampled.
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );

        // actually copy the bitmap into the glTexture
        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );

        // clean up
        bitmap.recycle();
    }



    /**
     * Points the three attribute handles at the client-side buffers, binds this object's texture
     * on unit 0 and draws m_VertCount vertices as independent triangles, so the count should be a
     * multiple of 3 (a sprite gives 6, which is two triangles). The attribute arrays stay enabled
     * after the call.
     */
    public void Render( int pos_handle, int uv_handle, int col_handle, int texture_handle )
    {
        GLES20.glEnableVertexAttribArray( pos_handle );
        // Stride 12 is 3 floats * 4 bytes, so the positions are tightly packed; the UV and colour
        // strides below are 2 * 4 = 8 and 4 * 4 = 16 bytes.
        GLES20.glVertexAttribPointer( pos_handle, 3, GLES20.GL_FLOAT, false, 12, m_VertPos );

        GLES20.glEnableVertexAttribArray( uv_handle );
        GLES20.glVertexAttribPointer( uv_handle, 2, GLES20.GL_FLOAT, false, 8, m_VertUVs );

        GLES20.glEnableVertexAttribArray( col_handle );
        GLES20.glVertexAttribPointer( col_handle, 4, GLES20.GL_FLOAT, false, 16, m_VertCol );

        // set texture id in the uniform slot
        GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_TextureId );
        // The sampler uniform takes the texture unit index 0, matching GL_TEXTURE0 above, not the
        // texture name.
        GLES20.glUniform1i( texture_handle, 0 );

        // draw with this render object
        GLES20.glDrawArrays( GLES20.GL_TRIANGLES, 0, m_VertCount );
    }



    /**
     * Builds an axis-aligned quad at z = 0 that spans x to x + w and y to y + h, with every vertex
     * given the same rgba colour. Here "top" is y and "bottom" is y + h. For x=0, y=0, w=2, h=1
     * the triangles are (0,1),(0,0),(2,1) and (0,0),(2,0),(2,1). v0 is paired with the bottom edge
     * and v1 with the top edge.
     */
    public static RenderObject GenerateSprite( float x, float y, float w, float h, float u, float v, float tw, float th, float r, float g, float b, float a )
    {
        // Six vertices: 6 * 3 = 18 position floats, 6 * 2 = 12 UV floats, 6 * 4 = 24 colour
        // floats.
        float[] vert_array = new float[18];
        float[] uv_array = new float[12];
        float[] col_array = new float[24];

        float left = x;
        float right = left + w;
        float top = y;
        float bottom = top + h;

        float u0 = u;
        float v0 = v;
        float u1 = u0 + tw;
        float v1 = v0 + th;

        // First triangle is left-bottom, left-top, right-bottom.
        vert_array[ 0] = left;
        vert_array[ 1] = bottom;
        vert_array[ 2] = 0.0f;
        uv_array[ 0] = u0;
        uv_array[ 1] = v0;
        col_array[ 0] = r;
        col_array[ 1] = g;
        col_array[ 2] = b;
        col_array[ 3] = a;

        vert_array[ 3] = left;
        vert_array[ 4] = top;
        vert_array[ 5] = 0.0f;
        uv_array[ 2] = u0;
        uv_array[ 3] = v1;
        col_array[ 4] = r;
        col_array[ 5] = g;
        col_array[ 6] = b;
        col_array[ 7] = a;

        vert_array[ 6] = right;
        vert_array[ 7] = bottom;
        vert_array[ 8] = 0.0f;
        uv_array[ 4] = u1;
        uv_array[ 5] = v0;
        col_array[ 8] = r;
        col_array[ 9] = g;
        col_array[10] = b;
        col_array[11] = a;

        // Second triangle is left-top, right-top, right-bottom, sharing the diagonal from left-top
        // to right-bottom with the first.
        vert_array[ 9] = left;
        vert_array[10] = top;
        vert_array[11] = 0.0f;
        uv_array[6] = u0;
        uv_array[7] = v1;
        col_array[12] = r;
        col_array[13] = g;
        col_array[14] = b;
        col_array[15] = a;

        vert_array[12] = right;
        vert_array[13] = top;
        vert_array[14] = 0.0f;
        uv_array[8] = u1;
        uv_array[9] = v1;
        col_array[16] = r;
        col_array[17] = g;
        col_array[18] = b;
        col_array[19] = a;

        vert_array[15] = right;
        vert_array[16] = bottom;
        vert_array[17] = 0.0f;
        uv_array[10] = u1;
        uv_array[11] = v0;
        col_array[20] = r;
        col_array[21] = g;
        col_array[22] = b;
        col_array[23] = a;

        RenderObject out_ro = new RenderObject();
        out_ro.SetVertData( vert_array, uv_array, col_array );

        return out_ro;
    }
    
    
    
    /**
     * Builds the same quad as GenerateSprite, with the same uniform colour, but lays it flat on
     * the XZ plane at height 0. The y input becomes the starting z, so the quad spans x to x + w
     * and z from y to y + h. Here v0 is paired with z = y and v1 with z = y + h.
     */
    public static RenderObject GenerateShadow( float x, float y, float w, float h, float u, float v, float tw, float th, float r, float g, float b, float a )
    {
        float[] vert_array = new float[18];
        float[] uv_array = new float[12];
        float[] col_array = new float[24];

        float left = x;
        float right = left + w;
        float top = y;
        float bottom = top + h;

        float u0 = u;
        float v0 = v;
        float u1 = u0 + tw;
        float v1 = v0 + th;

        // First triangle is (left, top), (left, bottom), (right, top) in x/z.
        vert_array[ 0] = left;
        vert_array[ 1] = 0.0f;
        vert_array[ 2] = top;
        uv_array[ 0] = u0;
        uv_array[ 1] = v0;
        col_array[ 0] = r;
        col_array[ 1] = g;
        col_array[ 2] = b;
        col_array[ 3] = a;

        vert_array[ 3] = left;
        vert_array[ 4] = 0.0f;
        vert_array[ 5] = bottom;
        uv_array[ 2] = u0;
        uv_array[ 3] = v1;
        col_array[ 4] = r;
        col_array[ 5] = g;
        col_array[ 6] = b;
        col_array[ 7] = a;

        vert_array[ 6] = right;
        vert_array[ 7] = 0.0f;
        vert_array[ 8] = top;
        uv_array[ 4] = u1;
        uv_array[ 5] = v0;
        col_array[ 8] = r;
        col_array[ 9] = g;
        col_array[10] = b;
        col_array[11] = a;

        vert_array[ 9] = left;
        vert_array[10] = 0.0f;
        vert_array[11] = bottom;
        uv_array[6] = u0;
        uv_array[7] = v1;
        col_array[12] = r;
        col_array[13] = g;
        col_array[14] = b;
        col_array[15] = a;

        vert_array[12] = right;
        vert_array[13] = 0.0f;
        vert_array[14] = bottom;
        uv_array[8] = u1;
        uv_array[9] = v1;
        col_array[16] = r;
        col_array[17] = g;
        col_array[18] = b;
        col_array[19] = a;

        vert_array[15] = right;
        vert_array[16] = 0.0f;
        vert_array[17] = top;
        uv_array[10] = u1;
        uv_array[11] = v0;
        col_array[20] = r;
        col_array[21] = g;
        col_array[22] = b;
        col_array[23] = a;

        RenderObject out_ro = new RenderObject();
        out_ro.SetVertData( vert_array, uv_array, col_array );

        return out_ro;
    }
    
    
    
    /**
     * Samples a sphere of radius R on a degree grid: b is the polar angle from the +Z axis
     * (0..180) and a is the azimuth (0..360). The centre lands at (-X, Y, -Z) because of the signs
     * used below. Every vertex is opaque white, so only the texture gives it colour.
     */
    public static RenderObject GenerateSphere( float R, float X, float Y, float Z, float space )
    {
        // six vertices (two triangles) per grid cell
        int vert_count = (int)( 180.0f / space * ( 360.0f / space ) * 6.0f );
        // With space = 10 it is 18 * 36 * 6 = 3888, so these arrays hold 11664, 7776 and 15552
        // floats. space should divide 180 exactly so the loops below fill exactly this many.
        float[] final_verts = new float[vert_count * 3];
        float[] final_uvs = new float[vert_count * 2];
        float[] final_cols = new float[vert_count * 4];

        int v_ind = 0;
        int uv_ind = 0;
        int col_ind = 0;
        // Angles are in degrees and are turned into radians as deg / 180 * PI; for example a = 90
        // gives sin = 1 and cos = 0.
        float PI = 3.1415927f;
        float bt = 180.0f - space;
        float at = 360.0f - space;

        // b runs 0, space, ... up to 180 - space inclusive, which is 18 rows for space = 10; a
        // runs 36 columns up to 350. Each cell also reaches b + space and a + space, so the last
        // row and column close up at 180 and 360 degrees.
        for( float b = 0.0f; b <= bt; b += space ) //horizontal
        {
        	for( float a = 0.0f; a <= at; a += space ) //vertical
        	{
                 // Each cell emits two triangles: (a,b), (a,b+s), (a+s,b) and then (a+s,b+s),
                 // (a+s,b), (a,b+s). In the row where b = 0, sin(b) = 0, so the pole corners
                 // collapse to one point and that row's triangles with two pole corners have zero
                 // area.
                 final_verts[v_ind++] = (float)( R * Math.sin( a / 180.0f * PI ) * Math.sin( b / 180.0f * PI ) - X);
                 final_verts[v_ind++] = (float)( R * Math.cos( a / 180.0f * PI ) * Math.sin( b / 180.0f * PI ) + Y);
                 final_verts[v_ind++] = (float)( R * Math.cos( b / 180.0f * PI ) - Z);
                 // u = 1 - a/360 runs from 1 down to 0 around the sphere, and v = 2b/360 = b/180
                 // runs 0..1 from pole to pole; a = 90, b = 90 gives (0.75, 0.5).
                 final_uvs[uv_ind++] = 1.0f - a / 360.0f;
                 final_uvs[uv_ind++] = 2.0f * b / 360.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;

                 final_verts[v_ind++] = (float)( R * Math.sin( a/180.0f * PI ) * Math.sin( ( b + space ) / 180.0f * PI ) - X);
                 final_verts[v_ind++] = (float)( R * Math.cos( a / 180.0f * PI ) * Math.sin( ( b + space ) / 180.0f*PI ) + Y);
                 final_verts[v_ind++] = (float)( R * Math.cos( ( b + space ) / 180.0f * PI ) - Z);
                 final_uvs[uv_ind++] = 1.0f - a / 360.0f;
                 final_uvs[uv_ind++] = 2.0f * (b + space) / 360.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;

                 final_verts[v_ind++] = (float)( R * Math.sin( ( a + space ) / 180.0f * PI ) * Math.sin( b / 180.0f * PI ) - X);
                 final_verts[v_ind++] = (float)( R * Math.cos( ( a + space ) / 180.0f * PI ) * Math.sin( b / 180.0f * PI ) + Y);
                 final_verts[v_ind++] = (float)( R * Math.cos( b / 180.0f * PI ) - Z);
                 final_uvs[uv_ind++] = 1.0f - (a + space) / 360.0f;
                 final_uvs[uv_ind++] = 2.0f * b / 360.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;

                 final_verts[v_ind++] = (float)( R * Math.sin( ( a + space ) / 180.0f * PI ) * Math.sin( ( b + space ) / 180.0f * PI) - X);
                 final_verts[v_ind++] = (float)( R * Math.cos( ( a + space ) / 180.0f * PI ) * Math.sin( ( b + space ) / 180.0f * PI) + Y);
                 final_verts[v_ind++] = (float)( R * Math.cos( ( b + space ) / 180.0f * PI ) - Z);
                 final_uvs[uv_ind++] = 1.0f - (a + space) / 360.0f;
                 final_uvs[uv_ind++] = 2.0f * (b + space) / 360.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;

                 final_verts[v_ind++] = (float)( R * Math.sin( ( a + space ) / 180.0f * PI) * Math.sin( b / 180.0f * PI ) - X);
                 final_verts[v_ind++] = (float)( R * Math.cos( ( a + space ) / 180.0f * PI ) * Math.sin( b / 180.0f * PI) + Y);
                 final_verts[v_ind++] = (float)( R * Math.cos( b / 180.0f * PI ) - Z);
                 final_uvs[uv_ind++] = 1.0f - (a + space) / 360.0f;
                 final_uvs[uv_ind++] = 2.0f * b / 360.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;

                 final_verts[v_ind++] = (float)( R * Math.sin( a / 180.0f * PI ) * Math.sin((b + space )/ 180.0f * PI ) - X);
                 final_verts[v_ind++] = (float)( R * Math.cos( a / 180.0f * PI ) * Math.sin((b + space )/ 180.0f * PI ) + Y);
                 final_verts[v_ind++] = (float)( R * Math.cos((b + space ) / 180.0f * PI ) - Z);
                 final_uvs[uv_ind++] = 1.0f - a / 360.0f;
                 final_uvs[uv_ind++] = 2.0f * (b + space) / 360.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
                 final_cols[col_ind++] = 1.0f;
        	}
        }

        RenderObject out_ro = new RenderObject();
        out_ro.SetVertData( final_verts, final_uvs, final_cols );

        return out_ro;
    }



    /**
     * These buffers are read by GL straight from client memory at each glDrawArrays, so they must
     * stay referenced while the object is drawn.
     */
    private FloatBuffer m_VertPos;
    private FloatBuffer m_VertUVs;
    private FloatBuffer m_VertCol;
    /**
     * Set from the position count in SetVertData; it is the vertex count Render passes to
     * glDrawArrays.
     */
    private int m_VertCount = 0;
    /**
     * Stays -1 until SetTexture stores a generated name.
     */
    private int m_TextureId = -1;
}
